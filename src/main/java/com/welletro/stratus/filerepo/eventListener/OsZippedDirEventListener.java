/*
 * Takes archive files dropped into the watched OS zipped directory and extracts each into its own
 * temp folder. It then checks that the extracted content holds the RSP and commands XML files,
 * validates the commands XML and the RSP metadata, and moves passing content into the OS valid
 * directory. Any failing step passes the source file, temp folder and invalid directory to
 * handleErrorAndCleanup, then moves on to the next event. A static set of in-flight paths makes a
 * repeated create event for a file be ignored while the first is still being handled, and every
 * exit path removes the path again.
 */
package com.welletro.stratus.filerepo.eventListener;

import com.google.common.eventbus.Subscribe;
import com.welletro.stratus.common.exception.OnPremisesInvalidWESFileException;
import com.welletro.stratus.common.exception.StratusException;
import com.welletro.stratus.common.service.OnPremTCImageInfo;
import com.welletro.stratus.filerepo.event.Event;
import com.welletro.stratus.filerepo.event.OsZippedDirEvent;
import com.welletro.stratus.filerepo.service.ConfigurationService;
import com.welletro.stratus.filerepo.utils.FileUtil;
import com.welletro.stratus.filerepo.utils.WESImageUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * OsZippedDirEventListener class is used to handle events in the OS zipped directory.
 * Processes the WES zip file placed on the directories
 */
public class OsZippedDirEventListener extends BaseListener {
	private static final Logger LOG = Logger.getLogger(OsZippedDirEventListener.class);
	/**
	 * Paths whose create event is being handled right now. It is backed by a ConcurrentHashMap so
	 * concurrent handlers can check, add and remove entries without extra locking, and it is
	 * static so all instances share it.
	 */
	private static final Set<Path> createEventSet = Collections
			.newSetFromMap(new ConcurrentHashMap<Path, Boolean>());
	
	private Path repoBasePath;
	/**
	 * The three directory names are copied once here, so later changes in the configuration
	 * service are not seen by this instance.
	 */
	private String osTempDir;
	private String osValidDir;
	private String osInvalidDir;

    /**
     * Constructor for creating an OsZippedDirEventListener.
     * @param repository Representing the base path of the repository
     * @param confService Representing the configuration service 
     */
	public OsZippedDirEventListener(Path repository, ConfigurationService confService) {
		repoBasePath = repository;
		osTempDir = confService.getOsTempDir();
		osValidDir = confService.getOsValidDir();
		osInvalidDir = confService.getOsInvalidDir();
	}

	/**
	 * Guava's EventBus calls this for each posted OsZippedDirEvent, which may carry several watch
	 * events to handle in turn.
	 */
	@Subscribe
	public void handleImageEvent(OsZippedDirEvent imageEvent){
		LOG.info(String.format("Got an event in the os zipped dir: %s", imageEvent));
		for(Event event: imageEvent.getEvents()) {	
			Path file = event.getEventTarget();
			// Deletions leave nothing to extract or validate.
			if(event.getType() == StandardWatchEventKinds.ENTRY_DELETE) {
				continue;
			}

			Path directory = imageEvent.getWatchedDirectory();			
			// Resolves the filename against this path,
			Path filePath = directory.resolve(file);
			// Filled in by validateMetaDataFromRSP and then read for the isActive flag and invalid
			// reason.
			OnPremTCImageInfo onPremTCMetaData = new OnPremTCImageInfo();
			// Only create events go through the in-flight check and the wait; modify events go
			// straight to extraction.
			if(event.getType() == StandardWatchEventKinds.ENTRY_CREATE){
				if(createEventSet.contains(filePath)) {
					LOG.info(String.format("Already processing ENTRY_CREATE event for file: %s",filePath));		
					continue;
				}

				LOG.info(String.format("Processsing ENTRY_CREATE event for file: %s",filePath));		
				// Marked before the wait, so a second create event for this path that arrives
				// during the wait is dropped by the check above.
				createEventSet.add(filePath);

                // Wait till the end of file modification
                FileUtil.waitUntilFileModificationDone(filePath);
			}
			Path invalidDir = repoBasePath.resolve(osInvalidDir);
            String fileNoExt = FileUtil.getFileNameWithoutExtension(file.toFile());
            // For example, a fileNoExt of win10 gives <repo>/<osTempDir>/win10_undeletable, and
            // the extracted content is looked for at <repo>/<osTempDir>/win10_undeletable/win10.
            Path tempDir = repoBasePath.resolve(osTempDir).resolve(fileNoExt+ "_undeletable");
            try{
                extractImageFile(tempDir,filePath);
            }catch(IOException|StratusException ex) {
				LOG.error(String.format("Error in extracting file: %s", file), ex);
                handleErrorAndCleanup("Not a valid zip or exe file, cannot extract", ex, filePath,tempDir,invalidDir);
                createEventSet.remove(filePath);
                continue;
            }
			boolean containsRSPAndCommandXML = false;
			Path filePathInTempDir = tempDir.resolve(fileNoExt);
			try{
				containsRSPAndCommandXML = WESImageUtil.containsRSPAndCommandXMLFile(filePathInTempDir.toString(),true);
			}catch(Exception ex) {
                handleErrorAndCleanup("Missing RSP file or CommandsXML file",  ex, filePath,tempDir,invalidDir);
                createEventSet.remove(filePath);
                continue;
			}
			boolean validContentsInCommandXML = false;
			// If the RSP or commands XML file is absent, the commands XML check is skipped and
			// validContentsInCommandXML stays false. Both flags are still passed on so the RSP
			// metadata check can decide.
			if(containsRSPAndCommandXML) {
				try{
					final Path commandXmlPath = WESImageUtil.getCommandXMLPathObject(filePathInTempDir.toString());
					validContentsInCommandXML  = WESImageUtil.validateFilesFromCommandXmlData(commandXmlPath);
				}catch(OnPremisesInvalidWESFileException ex) {
                    handleErrorAndCleanup("Data validation failed in CommandsXML",  ex, filePath,tempDir,invalidDir);
                    createEventSet.remove(filePath);
                    continue;
				}
			}

            try{
                WESImageUtil.validateMetaDataFromRSP(onPremTCMetaData,containsRSPAndCommandXML, validContentsInCommandXML, filePathInTempDir.toString());
            } catch(Exception ex){
                handleErrorAndCleanup("OS type or version information missing in the rsp file",  ex, filePath,tempDir,invalidDir);
                createEventSet.remove(filePath);
                continue;
            }
            // The name is the relative file name from the watch event, not the full path.
            onPremTCMetaData.setName(file.toString());
			// A file can pass every earlier step and still be marked inactive; its invalid reason
			// becomes the exception message for the error handling.
			if (!onPremTCMetaData.getIsActive()) {
				handleErrorAndCleanup("Invalid file", new Exception(onPremTCMetaData.getInvalidReason()), filePath, tempDir, invalidDir);
				createEventSet.remove(filePath);
				continue;
			}
			Path wesValidDir = repoBasePath.resolve(osValidDir);
			Path fileMoved = FileUtil.moveFile(filePathInTempDir.toString(),wesValidDir.toString());
			LOG.info(String.format("The file %s was moved from %s to dir %s",fileMoved,filePathInTempDir,wesValidDir));
			// moveFile returns the new location, and resolving it against repoBasePath leaves it
			// unchanged if it is already absolute.
			FileUtil.setUndeletableFileAttributes(repoBasePath.resolve(fileMoved));
			cleanup(tempDir,filePath);
			// Removing the path last allows a later create event for the same file to be processed
			// again.
			createEventSet.remove(filePath);
		}

	}


}
