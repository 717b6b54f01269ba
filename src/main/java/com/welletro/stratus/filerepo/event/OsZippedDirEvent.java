/*
 * Event context marking a zipped watched directory; adds no state or behaviour.
 */
package com.welletro.stratus.filerepo.event;

import java.nio.file.Path;

/**
 * @see EventWatcher
 */
public class OsZippedDirEvent extends EventContext {

    OsZippedDirEvent(boolean valid, Path watchedDirectory) {
        super(valid, watchedDirectory);
    }
}
