/*
 * Event context marking a valid watched directory; adds no state or behaviour.
 */
package com.welletro.stratus.filerepo.event;

import java.nio.file.Path;

/**
 * @see EventWatcher
 */
public class OsValidDirEvent extends EventContext {

    OsValidDirEvent(boolean valid, Path watchedDirectory) {
        super(valid, watchedDirectory);
    }
}
