package com.welletro.stratus.common.util;

/**
 * Constants shared by the Stratus back end.
 */
public final class StratusConstants {

    private StratusConstants() {
    }

    /**
     * Kind of a file in the repository.
     */
    public enum ImageType {
        OS, TC_APP, IOT_APP, TITAN_APP, TEMPLATE
    }

    /**
     * Format of an application file.
     */
    public enum ImageFileType {
        RSP, OTHER
    }
}
