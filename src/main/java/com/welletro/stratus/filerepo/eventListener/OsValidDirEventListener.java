/*
 * Listens on a Guava event bus for batches of changes in a watched directory, validates each newly
 * created file as an image package and reposts the outcome as a FileEvent. A created file is
 * checked only after writes settle, in this order: RSP and CommandXML presence, the contents
 * CommandXML lists, RSP metadata, then file details. The first failure passes the file to
 * handleErrorAndCleanup with the invalid directory and posts nothing for it. A deleted file is
 * posted as inactive with a fixed reason, and any other event type is posted with only its action
 * name set.
 */
package com.welletro.stratus.filerepo.eventListener;

import com.google.common.collect.Maps;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.welletro.stratus.common.exception.OnPremisesInvalidWESFileException;
import com.welletro.stratus.common.exception.StratusException;
import com.welletro.stratus.common.service.OnPremTCImageInfo;
import com.welletro.stratus.common.service.onpremise.OnPremFileServer;
import com.welletro.stratus.filerepo.event.Event;
import com.welletro.stratus.filerepo.event.FileEvent;
import com.welletro.stratus.filerepo.event.OsValidDirEvent;
import com.welletro.stratus.filerepo.service.ConfigurationService;
import com.welletro.stratus.filerepo.utils.FileUtil;
import com.welletro.stratus.filerepo.utils.WESImageUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * OsValidDirEventListener class is used to handle events in the OS valid directory
 * Processes the files placed on the directories
 */
public class OsValidDirEventListener extends BaseListener implements PropertyChangeListener {
	private static final Logger LOG = Logger.getLogger(OsValidDirEventListener.class);
	/**
	 * Invalid reason attached to every ENTRY_DELETE report.
	 */
	private static final String INVALID_DELETED_FILE = "This file has been deleted from the valid directory";
	private EventBus eventBus;
	private ConfigurationService confService;
	/**
	 * Read when file details are built, and replaced at runtime by propertyChange, so it is not
	 * final.
	 */
	private String serverUrl;

    /**
     * Constructor for creating a new OsValidDirEventListener.
     * @param eventBus Eventbus
     * @param confService Representing the configuration service 
     * @param serverUrl Representing the server url 
     */
	public OsValidDirEventListener(EventBus eventBus, ConfigurationService confService, String serverUrl) {
		this.eventBus = eventBus;
		this.confService = confService;
		this.serverUrl = serverUrl;
	}

	/**
	 * Guava calls this for each OsValidDirEvent posted on a bus this listener is registered with.
	 */
	@Subscribe
	public void handleImageEvent(OsValidDirEvent imageEvent) {
		LOG.info(String.format("Got an event in the valid dir: %s",imageEvent));
		for(Event event: imageEvent.getEvents()) {
			Path file = event.getEventTarget();
			final Path directory = imageEvent.getWatchedDirectory();
			// Strips the last three names of the watched directory; see getRepositoryBase.
			final Path repoBase = getRepositoryBase(directory);
			Path filePath = directory.resolve(file);
			OnPremTCImageInfo onPremTCMetaData = new OnPremTCImageInfo();
			onPremTCMetaData.setActionPerformed(event.getType().name());
			LOG.info(String.format("Processsing %s event for file: %s",event.getType(),filePath));


			// Only creations are validated, since the file must exist to be inspected.
			if(event.getType() == StandardWatchEventKinds.ENTRY_CREATE) {

                // Wait till the end of file modification
                FileUtil.waitUntilFileModificationDone(filePath);

                // Resolved against the repository base, not the watched directory, so failures
                // leave the valid tree.
                Path invalidDir = repoBase.resolve(confService.getOsInvalidDir());
				boolean containsRSPAndCommandXML = false;
				try {
					containsRSPAndCommandXML = WESImageUtil.containsRSPAndCommandXMLFile(filePath.toString(),false);
				}catch(StratusException ex) {
					LOG.error(String.format("The file %s doesn't have RSP or CommandXML.xml file",filePath),ex);
					// An exception is treated as missing files, so both cases take the same
					// cleanup path below.
					containsRSPAndCommandXML = false;
				}
				if(!containsRSPAndCommandXML) {			
					handleErrorAndCleanup("Missing RSP file or CommandsXML file",  null, filePath, invalidDir);
					// continue skips the post at the end of the loop, so a rejected file produces
					// no FileEvent.
					continue;
				}
				boolean validContentsInCommandXML = false;
				try{
					final Path commandXmlPath = WESImageUtil.getCommandXMLPathObject(filePath.toString());
					validContentsInCommandXML = WESImageUtil.validateFilesFromCommandXmlData(commandXmlPath);
				}catch(OnPremisesInvalidWESFileException ex) {
					String errorMsg = String.format("The file %s contents specified in CommandXML.xml don't match",filePath);
					handleErrorAndCleanup(errorMsg,  ex, filePath, invalidDir);
					continue;
				}
				try{
					// Receives the earlier check results; the name is set only once metadata
					// validation passes.
					WESImageUtil.validateMetaDataFromRSP(onPremTCMetaData,containsRSPAndCommandXML, validContentsInCommandXML,filePath.toString());
					onPremTCMetaData.setName(file.toString());						
				}catch(Exception ex) {
					String errorMsg = String.format("The file's %s RSP file is not valid",filePath);
					handleErrorAndCleanup(errorMsg,  ex, filePath, invalidDir);
					continue;
				}
				try{
				WESImageUtil.getFileDetails(filePath.toString(),filePath.getFileName().toString(),onPremTCMetaData,serverUrl,confService.getOsDownloadUrlSuffix());
				}catch(Exception ex) {
					String errorMsg = String.format("Failed to get file details: %s",filePath);
					handleErrorAndCleanup(errorMsg,  ex, filePath, invalidDir);
					continue;
				}

			}else if(event.getType() == StandardWatchEventKinds.ENTRY_DELETE){
				// Deleted files skip all checks because nothing is left on disk to read.
				onPremTCMetaData.setName(file.toString());
				onPremTCMetaData.setInvalidReason(INVALID_DELETED_FILE);
				onPremTCMetaData.setIsActive(false);
			}	


			// A one-entry map keyed by the event's relative target name, not the resolved path.
			HashMap<String, OnPremTCImageInfo> fileInfoMap = Maps.newHashMap();
			fileInfoMap.put(file.toString(), onPremTCMetaData);
			OnPremFileServer fileData = new OnPremFileServer();
			fileData.setWesImageFiles(fileInfoMap);
			// Carries the repository base so subscribers can tell which repository the file
			// belongs to.
			FileEvent fileEvent = new FileEvent(fileData,repoBase);
			eventBus.post(fileEvent);
		}
	}
	/**
	 * Method to get the repository base path
	 * @param directory the watched directory
	 * @return the repository base path
	 */
	private Path getRepositoryBase(final Path directory) {
		Path repoBase = directory.getRoot();
		// For /data/repo/os/valid/in, with five names, subpath(0, 2) is data/repo, and the root
		// turns it into /data/repo; three or fewer names yield the root alone.
		if(directory.getNameCount() > 3) {
			final Path dirPath = directory.subpath(0, directory.getNameCount() - 3);
			repoBase = directory.getRoot().resolve(dirPath);
		}
		return repoBase;
	}

	/**
	 * Notifies listener when a property value changed.
	 *@param evt generated when a bound or constrained property is changed; its new value is the server url.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The cast throws ClassCastException if the new value is not a String; a null value is
		// stored as is.
		serverUrl = (String) evt.getNewValue();
	}

}
