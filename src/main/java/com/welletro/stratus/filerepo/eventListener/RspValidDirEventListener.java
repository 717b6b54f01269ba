/*
 * Reacts to watch events in the RSP valid directory and publishes each one as a FileEvent on the
 * shared EventBus. A created file first goes through a static in-flight set and a wait until
 * writing ends, then is checked for an RSP file and valid metadata; failures go to
 * handleErrorAndCleanup with the RSP invalid directory. Every event past that point, including
 * modify and delete events, is turned by getFileDetails into an OnPremExeFileInfo whose download
 * URL uses the current server URL. That info is wrapped in a single-entry map inside an
 * OnPremFileServer and posted. propertyChange can swap the server URL at runtime.
 */
package com.welletro.stratus.filerepo.eventListener;

import com.google.common.collect.Maps;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.welletro.stratus.common.exception.StratusException;
import com.welletro.stratus.common.service.OnPremTCImageInfo;
import com.welletro.stratus.common.service.onpremise.OnPremExeFileInfo;
import com.welletro.stratus.common.service.onpremise.OnPremFileServer;
import com.welletro.stratus.common.util.StratusConstants;
import com.welletro.stratus.filerepo.event.Event;
import com.welletro.stratus.filerepo.event.FileEvent;
import com.welletro.stratus.filerepo.event.RspValidDirEvent;
import com.welletro.stratus.filerepo.service.ConfigurationService;
import com.welletro.stratus.filerepo.utils.DownloadUtil;
import com.welletro.stratus.filerepo.utils.FileUtil;
import com.welletro.stratus.filerepo.utils.RSPImageUtil;
import com.welletro.stratus.filerepo.utils.TimeUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

	/**
	 * RspValidDirEventListener class is used to process events in the RSP valid
	 * directory. Listener class to get the events on .rsp applications.
	 */
	public class RspValidDirEventListener extends BaseListener implements PropertyChangeListener{
		private static final Logger LOG = Logger.getLogger(RspValidDirEventListener.class);
		/**
		 * In-flight create paths, shared by all instances through a static concurrent set so a
		 * repeated create event is skipped while the first is still open.
		 */
		private static final Set<Path> createEventsSet = Collections
				.newSetFromMap(new ConcurrentHashMap<Path, Boolean>());

		private Path repoBasePath;
		private EventBus eventBus;
		private ConfigurationService confService;
		/**
		 * Replaced by propertyChange; each later call to getFileDetails builds URLs from the
		 * latest value.
		 */
		private String serverUrl;

		public RspValidDirEventListener(Path repository, EventBus eventBus, ConfigurationService confService,String serverUrl) {
			repoBasePath = repository;
			this.eventBus = eventBus;
			this.confService = confService;
			this.serverUrl = serverUrl;
		}

		@Subscribe
		public void handleRspAppEvent(RspValidDirEvent appEvent) {
			LOG.info(String.format("Got application event: %s",appEvent));
			for(Event event: appEvent.getEvents()) {
				Path file = event.getEventTarget();
				Path directory = appEvent.getWatchedDirectory();
				Path filePath = directory.resolve(file);
				// Set only for create events; getFileDetails reads it only when the event kind is
				// ENTRY_CREATE, so modify and delete events never touch the null.
				OnPremTCImageInfo onPremTCImageInfo = null;

				if(event.getType() == StandardWatchEventKinds.ENTRY_CREATE){
					if(createEventsSet.contains(filePath)) {
						LOG.info(String.format("Already processing ENTRY_CREATE event for file: %s",filePath));		
						continue;
					}

					LOG.info(String.format("Processsing ENTRY_CREATE event for file: %s",filePath));
                    createEventsSet.add(filePath);

                    // Wait till the end of file modification
                    FileUtil.waitUntilFileModificationDone(filePath);

                    Path invalidDir = repoBasePath.resolve(confService.getRspInvalidDir());
                    try{
						// Only an exception thrown by this check matters; any return value is
						// ignored.
						RSPImageUtil.containsRSPFile(filePath);
						onPremTCImageInfo = RSPImageUtil.validateMetaDataFromRSP(filePath);

                    }catch(Exception ex) {
                        handleErrorAndCleanup("Invalid file", ex, filePath,invalidDir);
                        createEventsSet.remove(filePath);
                        continue;
                    }
				}

                // Delete and modify events reach this point without validation and are reported
                // with their kind name as the action.
                OnPremExeFileInfo fileInfo = getFileDetails(filePath, event.getType(),onPremTCImageInfo);

			  	String affectedFileUrl = null;
				try { URL url = new URL(fileInfo.getFileURL());
					affectedFileUrl = url.getFile();
				} catch (MalformedURLException e) {}

				 HashMap<String, OnPremExeFileInfo> fileInfoMap = Maps.newHashMap();
				 fileInfoMap.put(affectedFileUrl, fileInfo);
				 OnPremFileServer fileData = new OnPremFileServer();
				 fileData.setExecutableFiles(fileInfoMap);
				 FileEvent fileEvent = new FileEvent(fileData,repoBasePath);
				 // Subscribers to FileEvent on the same bus get the single-entry map, together
				 // with the repository base path.
				 eventBus.post(fileEvent);
				 // For non-create events the path was never added, so this removal does nothing.
				 createEventsSet.remove(filePath);
			}
		}
		/**
		 *Method to get all the details of a rsp application file
		 *@param filePath path of the file
		 *@param eventKind watch event
		 *@param onPremTCImageInfo image information
		 */
		private OnPremExeFileInfo getFileDetails(Path filePath,
				WatchEvent.Kind<?> eventKind, OnPremTCImageInfo onPremTCImageInfo) {

			File file = filePath.toFile();
			OnPremExeFileInfo fileInfo = new OnPremExeFileInfo();
			fileInfo.setFileName(file.getName());
			// The action is the watch kind's name, such as ENTRY_CREATE or ENTRY_DELETE.
			fileInfo.setActionPerformed(eventKind.name());
			fileInfo.setType(StratusConstants.ImageType.TC_APP);
			fileInfo.setFileType(StratusConstants.ImageFileType.RSP);
			String downloadUrlSuffix = confService.getRspAppsDownloadUrlSuffix();
			Path rspFile = filePath;
			// For a new file, the RSP file is looked up from filePath; if that throws a
			// StratusException, the URL and checksum fall back to filePath itself.
			if(eventKind == StandardWatchEventKinds.ENTRY_CREATE) {
            	try {
					rspFile = RSPImageUtil.getRSPFilePath(filePath);
				} catch (StratusException e) {
				}
			}
			String url = DownloadUtil.createDownloadURL (RSPImageUtil.getRelRspFilePath(rspFile),serverUrl,downloadUrlSuffix);
			fileInfo.setFileURL(url);
			// The authenticated URL is the same value as the download URL.
			fileInfo.setFileAuthURL(fileInfo.getFileURL());
			// Size, dates, OS type and checksum are filled only for create events. Both dates come
			// from lastModified, because creation time is not read.
			if(eventKind == StandardWatchEventKinds.ENTRY_CREATE) {
				fileInfo.setCreatedDate(TimeUtil.getDateFromLong(file.lastModified()));
				fileInfo.setModifiedDate(TimeUtil.getDateFromLong(file.lastModified()));
				fileInfo.setFileSizeInBytes(FileUtil.folderSize(file));
				fileInfo.setDeviceOSTypeString(onPremTCImageInfo.getOsType());
				try{
					// If checksum calculation fails, the error is logged, the checksum is left
					// unset, and the event is still posted.
					fileInfo.setChecksum(FileUtil.calculateChecksumForFile(rspFile.toString()));
				}catch(NoSuchAlgorithmException | IOException e) {
					LOG.error("Could not calculate checksum for the file",e);
				}
			}	

			return fileInfo;
		}
		/**
		 * Notifies listener when a property value changed.
		 *@param evt generated when a bound or constrained property is changed; its new value is the server url.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// The new value is cast directly, so a non-String value throws ClassCastException; a
			// null value sets serverUrl to null.
			serverUrl = (String) evt.getNewValue();
		}	

    }
