/*
 * Mutable holder of one application file in the repository: its name, kind (an ImageType), format
 * (RSP or OTHER), two URLs, checksum, size in bytes, device OS type as free text, the action
 * performed on it and its dates. Each value is set through its own setter, and nothing is checked
 * or derived. fileName, fileAuthURL, createdDate and modifiedDate have no getter, so outside this
 * class they appear only in toString.
 */
package com.welletro.stratus.common.service.onpremise;

import com.google.common.base.MoreObjects;
import com.welletro.stratus.common.util.StratusConstants.ImageFileType;
import com.welletro.stratus.common.util.StratusConstants.ImageType;

import java.util.Date;

/**
 * Information of an application file in the on-premises repository.
 */
public class OnPremExeFileInfo {
    private String fileName;
    private ImageType type;
    private ImageFileType fileType;
    private String fileURL;
    private String fileAuthURL;
    /**
     * Stored as given; no format or length is checked here.
     */
    private String checksum;
    /**
     * A long, so sizes above 2,147,483,647 bytes fit; for example, a 3 GiB file is 3,221,225,472.
     * Defaults to 0 until set.
     */
    private long fileSizeInBytes;
    private String deviceOSTypeString;
    private String actionPerformed;
    private Date createdDate;
    private Date modifiedDate;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public ImageType getType() {
        return type;
    }

    public void setType(ImageType type) {
        this.type = type;
    }

    public ImageFileType getFileType() {
        return fileType;
    }

    public void setFileType(ImageFileType fileType) {
        this.fileType = fileType;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }

    public void setFileAuthURL(String fileAuthURL) {
        this.fileAuthURL = fileAuthURL;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public long getFileSizeInBytes() {
        return fileSizeInBytes;
    }

    public void setFileSizeInBytes(long fileSizeInBytes) {
        this.fileSizeInBytes = fileSizeInBytes;
    }

    public String getDeviceOSTypeString() {
        return deviceOSTypeString;
    }

    public void setDeviceOSTypeString(String deviceOSTypeString) {
        this.deviceOSTypeString = deviceOSTypeString;
    }

    public String getActionPerformed() {
        return actionPerformed;
    }

    public void setActionPerformed(String actionPerformed) {
        this.actionPerformed = actionPerformed;
    }

    /**
     * Keeps the caller's Date instance, not a copy, so changing that Date afterwards changes this
     * record too; the same holds for setModifiedDate.
     */
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Lists all eleven fields, including null ones.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("fileName", fileName)
                .add("type", type)
                .add("fileType", fileType)
                .add("fileURL", fileURL)
                .add("fileAuthURL", fileAuthURL)
                .add("checksum", checksum)
                .add("fileSizeInBytes", fileSizeInBytes)
                .add("deviceOSTypeString", deviceOSTypeString)
                .add("actionPerformed", actionPerformed)
                .add("createdDate", createdDate)
                .add("modifiedDate", modifiedDate)
                .toString();
    }
}
