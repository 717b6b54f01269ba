/*
 * Watches a fixed list of directories for file creation and deletion and publishes each batch of
 * events on a Guava EventBus. start registers every directory, creating any that are missing, then
 * builds a new EventBus and watch task and runs that task on its own thread. The task polls the
 * WatchService and picks an EventContext subtype by matching the watched path against directories
 * from ConfigurationService. It fills that context with the batch's events and posts it. stop only
 * clears a volatile flag, so the loop ends within one ten-second poll, and the watch service is
 * then closed.
 */
package com.welletro.stratus.filerepo.event;

import com.google.common.collect.ImmutableList;
import com.google.common.eventbus.EventBus;
import com.welletro.stratus.filerepo.service.ConfigurationService;
import com.welletro.stratus.filerepo.utils.FileUtil;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * FileRepo feature monitors files in directories. This class uses an
 * event bus to notify registered listeners of file creation and deletion.
 * 
 *
 */
public class EventWatcher {
    private static final Logger LOG = Logger.getLogger(EventWatcher.class);
    private WatchService watcher;
    private Map<WatchKey, Path> keys;
    private FutureTask<Integer> watchTask;
    private EventBus eventBus;
    private ImmutableList<Path> directories;
    ConfigurationService confService;

    /**
     * Volatile because stop() runs on a caller's thread while the watch thread reads this flag on
     * every loop pass.
     */
    private volatile boolean keepWatching = true;

    public EventWatcher(ImmutableList<Path> directories, ConfigurationService confService) throws IOException {
        this.directories = directories;
        this.confService = confService;
        // The watch task closes this service once its loop exits.
        this.watcher = FileSystems.getDefault().newWatchService();
        this.keys = new HashMap<>();
    }

    public void start() throws IOException {
        registerDirectories();
        createWatchTask();
        startWatching();
    }

    public boolean isRunning() {
        // False before start, and false again once the task's call has returned or thrown.
        return watchTask != null && !watchTask.isDone();
    }

    public void stop() {
        this.keepWatching = false;
    }

    /**
     * Returns null until start has run, and each start creates a new bus, so subscribers must
     * register after start.
     */
    public EventBus getEventBus() {
        return this.eventBus;
    }

    private void registerDirectories() throws IOException {
        for (Path dir : directories) {
            register(dir);
        }
    }

    private void register(Path dir) throws IOException {
        WatchKey key = null;
        try {
            // Only create and delete events are requested; modifications to existing files are not
            // reported.
            key = dir.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE);
        } catch (IOException e) {
            //create the directory if it does not exist and register again
            if (!dir.toFile().exists()) {
                // The retry happens only when the directory is missing and FileUtil.createDir
                // reports success; in every other case the original IOException is rethrown below.
                boolean createSuccess = FileUtil.createDir(dir);
                if (createSuccess) {
                    key = dir.register(watcher, StandardWatchEventKinds.ENTRY_CREATE,
                            StandardWatchEventKinds.ENTRY_DELETE);
                }
            }
            if (key == null) {
                throw e;
            }
        }

        // Registering a directory that is already watched returns its existing WatchKey, so this
        // lookup separates a new registration from a repeat, and a repeat under a different path
        // is logged as an update.
        Path prev = keys.get(key);
        if (prev == null) {
            LOG.info(String.format("register: %s", dir));
        } else {
            if (!dir.equals(prev)) {
                LOG.info(String.format("update: %s -> %s", prev, dir));
            }
        }
        keys.put(key, dir);
    }

    private void createWatchTask() {
        eventBus = new EventBus();

        watchTask = new FutureTask<>(new Callable<Integer>() {
            private int totalEventCount;

            @Override
            public Integer call() throws Exception {
                while (keepWatching) {
                    // The ten-second timeout makes the loop recheck keepWatching at least that
                    // often; a null key just means nothing happened.
                    WatchKey watchKey = watcher.poll(10, TimeUnit.SECONDS);

                    if (watchKey != null) {
                        List<WatchEvent<?>> events = watchKey.pollEvents();
                        Path watched = (Path) watchKey.watchable();
                        String watchedDir = watched.toString();
                        EventContext pathEvents;
                        // Matching uses a substring test on the path text, and branches are tried
                        // in this order, so the first configured directory found inside the
                        // watched path decides the context type.
                        if (watchedDir.contains(Paths.get(confService.getOsZipDir()).toString())) {
                            pathEvents = new OsZippedDirEvent(watchKey.isValid(), watched);
                        } else if (watchedDir.contains(Paths.get(confService.getOsValidDir()).toString())) {
                            pathEvents = new OsValidDirEvent(watchKey.isValid(), watched);
                        } else if (watchedDir.contains(Paths.get(confService.getRspValidDir()).toString())) {
                            pathEvents = new RspValidDirEvent(watchKey.isValid(), watched);
                        } else if (watchedDir.contains(Paths.get(confService.getRspZipDir()).toString())) {
                            pathEvents = new RspZippedDirEvent(watchKey.isValid(), watched);
                        } else if (watchedDir.contains(Paths.get(confService.getIOTGatewayAppsDir()).toString()) ||
                                 watchedDir.contains(Paths.get(confService.getThinClientAppsDir()).toString()) ||
                                 watchedDir.contains(Paths.get(confService.getTitanAppsDir()).toString())) {
                            pathEvents = new ApplicationEvent(watchKey.isValid(), watched);
                        } else {
                            LOG.error(String.format("Cannot process event from %s", watched));
                            // Resetting keeps this directory watched even though its events are
                            // dropped.
                            watchKey.reset();
                            continue;
                        }
                        for (WatchEvent<?> event : events) {
                            WatchEvent.Kind<?> kind = event.kind();

                            if (kind == StandardWatchEventKinds.OVERFLOW) {
                                // overflow events carry no file, ignore them.
                                continue;
                            }
                            Path file = (Path) event.context();
                            // Entries whose name starts with '.' are logged and skipped rather
                            // than added to the batch.
                            if (file != null && file.toString().charAt(0) == '.') {
                                LOG.info(String
                                        .format("Enountered a file without name, just an extension: %s", file));
                                continue;
                            }
                            Event newEvent = new Event(file, kind);
                            LOG.debug(String.format("Got event %s", newEvent));
                            pathEvents.add(newEvent);
                        }
                        // Without a reset the key would stay signalled and no further events would
                        // be queued for this directory.
                        watchKey.reset();
                        // Guava's EventBus delivers on the posting thread, so subscribers run on
                        // this watch thread and a slow one delays the next poll. The context is
                        // posted even when every event in the batch was skipped.
                        eventBus.post(pathEvents);
                    }
                }
                watcher.close();
                return totalEventCount;
            }
        });

    }

    private void startWatching() {
        // FutureTask.run stores any exception from call instead of throwing it, and get then
        // rethrows it as an ExecutionException so that it gets logged.
        new Thread(() -> {
            watchTask.run();
            try {
                watchTask.get();
            } catch (InterruptedException | ExecutionException e) {
                LOG.error("Watching the directories stopped", e);
            }
        }).start();
    }
}
