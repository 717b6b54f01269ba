/*
 * Mutable holder of one template file's name, kind, OS type, URL, size and dates. It has setters
 * but no getters, so its values can be read back only through toString.
 */
package com.welletro.stratus.common.service.onpremise;

import com.google.common.base.MoreObjects;
import com.welletro.stratus.common.util.StratusConstants.ImageType;

import java.util.Date;

/**
 * Information of an image template file in the on-premises repository.
 */
public class OnPremImageTemplateInfo {
    private String fileName;
    private ImageType type;
    private String osType;
    private String fileURL;
    /**
     * A long, so template files larger than 2,147,483,647 bytes keep their true size; 0 until set.
     */
    private long fileSizeInBytes;
    private Date createdDate;
    private Date modifiedDate;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setType(ImageType type) {
        this.type = type;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }

    public void setFileSizeInBytes(long fileSizeInBytes) {
        this.fileSizeInBytes = fileSizeInBytes;
    }

    /**
     * Keeps the passed Date instance itself, so changes made to it later show up here;
     * setModifiedDate works the same way.
     */
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("fileName", fileName)
                .add("type", type)
                .add("osType", osType)
                .add("fileURL", fileURL)
                .add("fileSizeInBytes", fileSizeInBytes)
                .add("createdDate", createdDate)
                .add("modifiedDate", modifiedDate)
                .toString();
    }
}
