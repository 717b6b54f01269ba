/*
 * Turns each change carried by an ApplicationEvent into a FileEvent posted on the Guava EventBus.
 * handleApplicationEvent walks the context's events and builds file metadata through
 * getFileDetails. It keys that metadata by the path part of its download URL and pairs it with a
 * base from getRepositoryBase. The server URL used for download links comes from the constructor
 * and is replaced by each PropertyChangeEvent, so only later links use the new value. A static set
 * shared by all instances holds the targets currently being turned into FileEvents.
 */
package com.welletro.stratus.filerepo.eventListener;

import com.google.common.collect.Maps;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.welletro.stratus.common.service.onpremise.OnPremExeFileInfo;
import com.welletro.stratus.common.service.onpremise.OnPremFileServer;
import com.welletro.stratus.common.util.StratusConstants;
import com.welletro.stratus.filerepo.event.ApplicationEvent;
import com.welletro.stratus.filerepo.event.Event;
import com.welletro.stratus.filerepo.event.FileEvent;
import com.welletro.stratus.filerepo.service.ConfigurationService;
import com.welletro.stratus.filerepo.utils.DownloadUtil;
import com.welletro.stratus.filerepo.utils.FileUtil;
import com.welletro.stratus.filerepo.utils.TimeUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Listener for ApplicationEvent. This listener is subscribed to Guava EventBus
 * for IOT, Titan or TC apps. This class is responsible for creating {@link FileEvent} and posting it to the
 * EventBus.
 * 
 *
 */
public class ApplicationEventListener implements PropertyChangeListener {
    private static final Logger LOG = Logger.getLogger(ApplicationEventListener.class);

    /**
     * Shared by every instance and backed by a ConcurrentHashMap so concurrent handlers can use
     * it. It is keyed by the event target as reported, not by the path resolved against the
     * directory.
     */
    private static final Set<Path> createEventsSet = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private EventBus eventBus;
    private ConfigurationService confService;
    /**
     * Replaced by propertyChange and read by getFileDetails when building download URLs.
     */
    private String serverUrl;

    public ApplicationEventListener(EventBus eventBus, ConfigurationService confService, String serverUrl) {
        this.eventBus = eventBus;
        this.confService = confService;
        this.serverUrl = serverUrl;
    }

    /**
     * Handles {@link ApplicationEvent}
     * @param appEvent
     */
    @Subscribe
    public void handleApplicationEvent(ApplicationEvent appEvent) {
        LOG.info(String.format("Got application event: %s", appEvent));

        for (Event event : appEvent.getEvents()) {
            Path file = event.getEventTarget();
            Path directory = appEvent.getWatchedDirectory();
            // filePath is the location read for metadata, while the unresolved target is the key
            // for the in-progress set.
            Path filePath = directory.resolve(file);

            /*
             * skip events for a file that is already being processed.
             */
            if (createEventsSet.contains(file)) {
                continue;
            }

            // The entry lasts only until the post below returns. If getFileDetails or the post
            // throws, the removal at the end of the loop is not reached and the target stays
            // marked.
            createEventsSet.add(file);
            OnPremExeFileInfo fileInfo = getFileDetails(filePath, event.getType());
            String affectedFileUrl = null;
            try {
                URL url = new URL(fileInfo.getFileURL());
                affectedFileUrl = url.getFile();
            } catch (MalformedURLException e) {
                // ignored; the map key stays null.
            }
            // Exactly one entry per FileEvent, so each posted event describes a single file.
            HashMap<String, OnPremExeFileInfo> fileInfoMap = Maps.newHashMap();
            fileInfoMap.put(affectedFileUrl, fileInfo);

            OnPremFileServer fileData = new OnPremFileServer();
            fileData.setExecutableFiles(fileInfoMap);
            Path repoBase = getRepositoryBase(directory);
            FileEvent fileEvent = new FileEvent(fileData, repoBase);
            // If no subscriber takes FileEvent, Guava wraps it in a DeadEvent instead.
            eventBus.post(fileEvent);
            createEventsSet.remove(file);
        }
    }

    //the repository base is the directory two levels above the watched directory
    private Path getRepositoryBase(Path directory) {
        Path repoBase = directory.getRoot();

        // For /data/repo/apps/iot there are four names, subpath(0, 2) is data/repo and the result
        // is /data/repo. With two or fewer names the root itself is returned.
        if (directory.getNameCount() > 2) {
            Path dirPath = directory.subpath(0, directory.getNameCount() - 2);
            repoBase = directory.getRoot().resolve(dirPath);
        }

        return repoBase;
    }

    /**
     * get the apps info details
     * @param filePath
     * @param eventKind
     */
    private OnPremExeFileInfo getFileDetails(Path filePath, WatchEvent.Kind<?> eventKind) {
        File file = filePath.toFile();
        OnPremExeFileInfo fileInfo = new OnPremExeFileInfo();
        fileInfo.setFileName(file.getName());
        fileInfo.setActionPerformed(eventKind.name());

        // Both tests are substring checks on the whole path string, and IOT is tested first. A
        // path containing both configured names is therefore typed IOT, and one matching neither
        // becomes TC_APP.
        boolean isIOTDir = isIOTDir(filePath.toString());
        boolean isTitanDir = isTitanDir(filePath.toString());
        StratusConstants.ImageType type = isIOTDir ? StratusConstants.ImageType.IOT_APP
                                                   : (isTitanDir ? StratusConstants.ImageType.TITAN_APP
                                                                 : StratusConstants.ImageType.TC_APP);
        fileInfo.setType(type);
        fileInfo.setFileType(StratusConstants.ImageFileType.OTHER);
        String downloadUrlSuffix;
        switch (type) {
            case TC_APP :
                downloadUrlSuffix = confService.getTcAppsDownloadUrlSuffix();
                break;
            case IOT_APP :
                downloadUrlSuffix = confService.getIotAppsDownloadUrlSuffix();
                break;
            case TITAN_APP :
                downloadUrlSuffix = confService.getTitanAppsDownloadUrlSuffix();
                break;
            default :
                throw new IllegalArgumentException("Invalid app type" + type);
        }

        String url = DownloadUtil.createDownloadURL(file.getName(), serverUrl, downloadUrlSuffix);
        fileInfo.setFileURL(url);
        // The auth URL is the same string as the download URL.
        fileInfo.setFileAuthURL(fileInfo.getFileURL());
        // Only creations get timestamps, size and checksum. For modify or delete events those
        // fields stay unset and the file is not read.
        if (eventKind == StandardWatchEventKinds.ENTRY_CREATE) {
            // Runs before the timestamp, size and checksum are read, so all three are taken after
            // the wait returns.
            FileUtil.waitUntilFileModificationDone(filePath);
            // Created and modified dates both come from lastModified, since java.io.File exposes
            // no creation time.
            fileInfo.setCreatedDate(TimeUtil.getDateFromLong(file.lastModified()));
            fileInfo.setModifiedDate(TimeUtil.getDateFromLong(file.lastModified()));
            fileInfo.setFileSizeInBytes(file.length());
            try {
                fileInfo.setChecksum(FileUtil.calculateChecksumForFile(filePath.toString()));
            } catch (NoSuchAlgorithmException | IOException e) {
                // The failure is only logged, and the event is still posted without a checksum.
                LOG.error("Could not calculate checksum for the file", e);
            }

        }

        return fileInfo;
    }

    private boolean isIOTDir(String filePath) {

        Path appsDirPath = Paths.get(confService.getIOTGatewayAppsDir());
        // Only the last name of the configured directory is matched: /opt/gw/iotapps contributes
        // iotapps, which also matches any path merely containing that text.
        return filePath.contains(appsDirPath.getFileName().toString());
    }

    private boolean isTitanDir(String filePath) {

        Path appsDirPath = Paths.get(confService.getTitanAppsDir());
        return filePath.contains(appsDirPath.getFileName().toString());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The unchecked cast requires a String or null value. FileEvents already posted keep the
        // old URL.
        this.serverUrl = (String) evt.getNewValue();
    }

}
