/*
 * Mutable container for one report of a repository's contents: three maps from String keys to the
 * application, OS image and template records, plus a syncOperation flag. Each map is stored and
 * returned as the very object passed in, so a caller who edits a map obtained from a getter edits
 * this report.
 */
package com.welletro.stratus.common.service.onpremise;

import com.google.common.base.MoreObjects;
import com.welletro.stratus.common.service.OnPremTCImageInfo;

import java.util.Map;

/**
 * The files of an on-premises repository, as reported to the server:
 * applications, OS images and image templates, each keyed by its location.
 */
public class OnPremFileServer {
    /**
     * Has no getter, so only toString shows it; false until setSyncOperation(true) is called.
     */
    private boolean syncOperation;
    /**
     * Null until its setter runs; all three maps start null, so a reader must handle null as well
     * as empty.
     */
    private Map<String, OnPremExeFileInfo> executableFiles;
    private Map<String, OnPremTCImageInfo> wesImageFiles;
    private Map<String, OnPremImageTemplateInfo> templateFiles;

    public void setSyncOperation(boolean syncOperation) {
        this.syncOperation = syncOperation;
    }

    public Map<String, OnPremExeFileInfo> getExecutableFiles() {
        return executableFiles;
    }

    public void setExecutableFiles(Map<String, OnPremExeFileInfo> executableFiles) {
        this.executableFiles = executableFiles;
    }

    public Map<String, OnPremTCImageInfo> getWesImageFiles() {
        return wesImageFiles;
    }

    public void setWesImageFiles(Map<String, OnPremTCImageInfo> wesImageFiles) {
        this.wesImageFiles = wesImageFiles;
    }

    public Map<String, OnPremImageTemplateInfo> getTemplateFiles() {
        return templateFiles;
    }

    public void setTemplateFiles(Map<String, OnPremImageTemplateInfo> templateFiles) {
        this.templateFiles = templateFiles;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("syncOperation", syncOperation)
                .add("executableFiles", executableFiles)
                .add("wesImageFiles", wesImageFiles)
                .add("templateFiles", templateFiles)
                .toString();
    }
}
