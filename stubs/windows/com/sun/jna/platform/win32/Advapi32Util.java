/*
 * Stand-in for jna-platform's Advapi32Util, compiled on hosts that are not Windows.
 * These hosts have no Windows account database, so no account is ever found and
 * FileUtil logs its warning and sets no ACL.
 */
package com.sun.jna.platform.win32;

/**
 * Windows account lookups, on a host without a Windows account database.
 */
public abstract class Advapi32Util {

    /**
     * A Windows account.
     */
    public static class Account {
        /** The account name. */
        public String name;
    }

    /**
     * Looks up the account of a security identifier.
     *
     * @param securityIdentifier the SID in its string form
     * @return never returns on this host
     */
    public static Account getAccountBySid(String securityIdentifier) {
        throw new UnsupportedOperationException(String.format(
                "No Windows account database on this host to look up %s", securityIdentifier));
    }
}
