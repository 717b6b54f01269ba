/*
 * Pairs file server data with a repository base path for subscribers on the EventBus. Both are set
 * once in the constructor and exposed only through getters.
 */
package com.welletro.stratus.filerepo.event;

import com.google.common.base.MoreObjects;
import com.welletro.stratus.common.service.onpremise.OnPremFileServer;

import java.nio.file.Path;

/**
 * File event contains a reference to the {@link OnPremFileServer} object ,
 * to which the event applies.
 * 
 *
 */
public class FileEvent {
    /**
     * As built by ApplicationEventListener, its executable-file map holds a single entry.
     */
    private OnPremFileServer fileData;
    /**
     * The directory two levels above the watched directory, or the root for shallow paths.
     */
    private Path repoBase;

    public FileEvent(OnPremFileServer fileData, Path repoBase) {
        this.fileData = fileData;
        this.repoBase = repoBase;
    }

    public OnPremFileServer getFileData() {
        return fileData;
    }

    public Path getRepoBase() {
        return repoBase;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("fileData", this.fileData)
                .add("repoBase", this.repoBase)
                .toString();
    }
}
