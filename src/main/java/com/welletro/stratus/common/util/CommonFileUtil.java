package com.welletro.stratus.common.util;

import com.google.common.io.BaseEncoding;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File functions shared by the Stratus back end.
 */
public class CommonFileUtil {

    /**
     * @param filePath path of the file
     * @return the lower-case hex MD5 checksum of the file's bytes
     * @throws NoSuchAlgorithmException if MD5 is not available
     * @throws IOException if the file cannot be read
     */
    public static String calculateChecksumForFile(String filePath) throws NoSuchAlgorithmException, IOException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        try (InputStream in = new DigestInputStream(Files.newInputStream(Paths.get(filePath)), md5)) {
            ByteStreams.exhaust(in);
        }
        return BaseEncoding.base16().lowerCase().encode(md5.digest());
    }
}
