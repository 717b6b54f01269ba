/*
 * Event context for application directories, created only within this package.
 */
package com.welletro.stratus.filerepo.event;

import java.nio.file.Path;

public class ApplicationEvent extends EventContext {

    ApplicationEvent(boolean valid, Path watchedDirectory) {
        super(valid, watchedDirectory);
    }

}
