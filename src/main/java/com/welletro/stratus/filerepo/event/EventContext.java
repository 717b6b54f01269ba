/*
 * Base for directory event contexts: each holds a validity flag, the watched directory and a
 * growing list of events seen there. Subtypes add nothing of their own, so they differ only by
 * class, which lets EventBus subscribers choose a kind of context by parameter type.
 */
package com.welletro.stratus.filerepo.event;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

/**
 * @see EventWatcher
 */
public abstract class EventContext {
    private final Path watchedDirectory;
    /**
     * Starts empty. add appends to it, and getEvents returns a read-only view that also shows
     * events added later.
     */
    private final List<Event> events;
    private final boolean isValid;

    EventContext(boolean valid, Path watchedDirectory) {
        this.isValid = valid;
        this.watchedDirectory = watchedDirectory;
        this.events = Lists.newArrayList();
    }

    public boolean isValid() {
        return isValid;
    }

    public Path getWatchedDirectory() {
        return watchedDirectory;
    }

    public List<Event> getEvents() {
        return Collections.unmodifiableList(events);
    }

    public void add(Event pathEvent) {
        this.events.add(pathEvent);
    }

    @Override
    public String toString() {

        return MoreObjects.toStringHelper(this)
                .add("isValid", isValid)
                .add("events", events)
                .add("directory", watchedDirectory)
                .toString();
    }
}
