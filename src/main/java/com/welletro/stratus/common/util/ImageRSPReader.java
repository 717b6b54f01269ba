package com.welletro.stratus.common.util;

import com.welletro.stratus.common.service.OnPremTCImageInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads the image information of an .rsp package script, an INI-style file
 * whose [Version] section holds the OS type ({@code OS=}) and the version ({@code Number=}).
 */
public final class ImageRSPReader {

    private static final String VERSION_SECTION = "[Version]";

    private ImageRSPReader() {
    }

    /**
     * Sets the OS type and the version of {@code info} from the [Version] section of the rsp file.
     *
     * @param rspPath path of the rsp file
     * @param info the image information to fill in
     * @throws IOException if the rsp file cannot be read
     */
    public static void readFromImageRSP(String rspPath, OnPremTCImageInfo info) throws IOException {
        boolean inVersion = false;
        for (String line : Files.readAllLines(Paths.get(rspPath), StandardCharsets.ISO_8859_1)) {
            line = line.trim();
            if (line.startsWith("[")) {
                inVersion = line.equalsIgnoreCase(VERSION_SECTION);
                continue;
            }
            int pos = line.indexOf('=');
            if (!inVersion || pos < 0) {
                continue;
            }
            String key = line.substring(0, pos).trim();
            String value = line.substring(pos + 1).trim();
            if (key.equalsIgnoreCase("OS")) {
                info.setOsType(value);
            } else if (key.equalsIgnoreCase("Number")) {
                info.setVersion(value);
            }
        }
    }
}
