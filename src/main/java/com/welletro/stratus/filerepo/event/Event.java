package com.welletro.stratus.filerepo.event;

import com.google.common.base.MoreObjects;

import java.nio.file.Path;
import java.nio.file.WatchEvent;

/**
 * A change of one file in a watched directory.
 * @see EventWatcher
 */
public class Event {
    private final Path eventTarget;
    private final WatchEvent.Kind<?> type;

    /**
     * @param eventTarget the file, relative to the watched directory
     * @param type the kind of change
     */
    public Event(Path eventTarget, WatchEvent.Kind<?> type) {
        this.eventTarget = eventTarget;
        this.type = type;
    }

    public Path getEventTarget() {
        return eventTarget;
    }

    public WatchEvent.Kind<?> getType() {
        return type;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("eventTarget", eventTarget)
                .add("type", type)
                .toString();
    }
}
