package com.welletro.stratus.common.util;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * LDAP functions for Active Directory.
 */
public final class LdapUtil {

    private LdapUtil() {
    }

    /**
     * @param guid the bytes of an AD objectGUID
     * @return the GUID in its text form, e.g. {@code 01020304-0506-0708-090a-0b0c0d0e0f10} for the bytes
     *         04 03 02 01 06 05 08 07 09 0a 0b 0c 0d 0e 0f 10: the first three groups are stored little-endian
     */
    public static String guidToString(byte[] guid) {
        StringBuilder text = new StringBuilder();
        int[] order = {3, 2, 1, 0, -1, 5, 4, -1, 7, 6, -1, 8, 9, -1, 10, 11, 12, 13, 14, 15};
        for (int index : order) {
            text.append(index < 0 ? "-" : String.format("%02x", guid[index] & 0xff));
        }
        return text.toString();
    }

    /**
     * @param domain a domain name, e.g. {@code example.com}
     * @return the domain as a distinguished name, e.g. {@code DC=example,DC=com}
     */
    public static String createDomainName(String domain) {
        List<String> parts = Lists.newArrayList();
        for (String part : Splitter.on('.').omitEmptyStrings().trimResults().split(domain)) {
            parts.add("DC=" + part);
        }
        return Joiner.on(',').join(parts);
    }
}
