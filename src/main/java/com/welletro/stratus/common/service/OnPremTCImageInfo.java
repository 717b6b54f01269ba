/*
 * Mutable holder of one OS image's details: its name, OS type, version, kind, size, download
 * location, whether it is active and why not, and its dates. ImageRSPReader.readFromImageRSP fills
 * in osType and version from an rsp file's [Version] section. Every other field is set through its
 * own setter. toString renders every field, including those that have no getter.
 */
package com.welletro.stratus.common.service;

import com.google.common.base.MoreObjects;
import com.welletro.stratus.common.util.StratusConstants.ImageType;

import java.util.Date;

/**
 * Information of an on-premises OS image.
 */
public class OnPremTCImageInfo {
    private String name;
    private String osType;
    private String version;
    private ImageType type;
    /**
     * A long, so image sizes past Integer.MAX_VALUE (2,147,483,647 bytes) still fit; for example,
     * 5 GiB is 5,368,709,120. Stays 0 until setSize is called.
     */
    private long size;
    private String downloadUrl;
    private boolean isActive;
    /**
     * Independent of isActive: setting one never changes the other, so a caller sets each itself.
     */
    private String invalidReason;
    private String actionPerformed;
    private Date createdDate;
    private Date modifiedDate;

    public void setName(String name) {
        this.name = name;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setType(ImageType type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getInvalidReason() {
        return invalidReason;
    }

    public void setInvalidReason(String invalidReason) {
        this.invalidReason = invalidReason;
    }

    public void setActionPerformed(String actionPerformed) {
        this.actionPerformed = actionPerformed;
    }

    /**
     * Stores the caller's Date object itself, not a copy, so later changes to that Date show up
     * here too; setModifiedDate works the same way.
     */
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Fields never set print as null, size as 0 and isActive as false.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("name", name)
                .add("osType", osType)
                .add("version", version)
                .add("type", type)
                .add("size", size)
                .add("downloadUrl", downloadUrl)
                .add("isActive", isActive)
                .add("invalidReason", invalidReason)
                .add("actionPerformed", actionPerformed)
                .add("createdDate", createdDate)
                .add("modifiedDate", modifiedDate)
                .toString();
    }
}
