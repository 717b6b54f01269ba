/*
 * Takes archive files dropped into the RSP zipped directory, extracts each into its own temp
 * folder, and checks that the extracted content holds an RSP file with valid metadata. Passing
 * content is moved into the RSP valid directory. Delete events are ignored, and create events go
 * through a static in-flight set and a wait until writing ends. Any failure passes the source
 * file, temp folder and RSP invalid directory to handleErrorAndCleanup. Unlike the OS zipped
 * listener, no commands XML is checked, and the metadata result is discarded so only an exception
 * counts.
 */
package com.welletro.stratus.filerepo.eventListener;

import com.google.common.eventbus.Subscribe;
import com.welletro.stratus.common.exception.StratusException;
import com.welletro.stratus.filerepo.event.Event;
import com.welletro.stratus.filerepo.event.RspZippedDirEvent;
import com.welletro.stratus.filerepo.service.ConfigurationService;
import com.welletro.stratus.filerepo.utils.FileUtil;
import com.welletro.stratus.filerepo.utils.RSPImageUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

	/**
	 * RspZippedDirEventListener class is used to process events on RSP/EXE
	 * application files placed on the RSP zipped directory. It listens on the
	 * file events and validates the application file.
	 */
	public class RspZippedDirEventListener extends BaseListener {
		private static final Logger LOG = Logger.getLogger(RspZippedDirEventListener.class);
		/**
		 * Static concurrent set of paths whose create event is in progress, shared by all
		 * instances to drop repeated create events.
		 */
		private static final Set<Path> createEventSet = Collections
				.newSetFromMap(new ConcurrentHashMap<Path, Boolean>());

		private Path repoBasePath;
		private String rspTempDir;
		private String rspValidDir;
		/**
		 * Directory names copied once at construction and resolved against repoBasePath on each
		 * event.
		 */
		private String rspInvalidDir;


	    /**
	     * Constructor for creating an instance of RspZippedDirEventListener.
	     * @param repository path of the repository
	     * @param confService the service used to get the config
	     */
		public RspZippedDirEventListener(Path repository, ConfigurationService confService) {
			repoBasePath = repository;
			rspTempDir = confService.getRspTempDir();
			rspValidDir = confService.getRspValidDir();
			rspInvalidDir = confService.getRspInvalidDir();
		}

		@Subscribe
		public void handleImageEvent(RspZippedDirEvent imageEvent) {
			LOG.info(String.format("Got an event in the rsp zipped dir: %s", imageEvent));
			for(Event event: imageEvent.getEvents()) {	
				Path file = event.getEventTarget();
				if(event.getType() == StandardWatchEventKinds.ENTRY_DELETE) {
					continue;
				}

				Path directory = imageEvent.getWatchedDirectory();			
				// Resolves the filename against this path,
				Path filePath = directory.resolve(file);
				// Modify events skip the in-flight check and the wait and go straight to
				// extraction.
				if(event.getType() == StandardWatchEventKinds.ENTRY_CREATE){
					if(createEventSet.contains(filePath)) {
						LOG.info(String.format("Already processing ENTRY_CREATE event for file: %s",filePath));		
						continue;
					}

					LOG.info(String.format("Processsing ENTRY_CREATE event for file: %s",filePath));		
					// Added before the wait, so a duplicate create event that arrives during the
					// wait is dropped.
					createEventSet.add(filePath);

                    // Wait till the end of file modification
                    FileUtil.waitUntilFileModificationDone(filePath);
				}
				Path invalidDir = repoBasePath.resolve(rspInvalidDir);
	    		String fileNoExt = FileUtil.getFileNameWithoutExtension(file.toFile());
	    		// For example, app.zip with a fileNoExt of app gives
	    		// <repo>/<rspTempDir>/app_undeletable, and the content is expected at
	    		// <repo>/<rspTempDir>/app_undeletable/app.
	    		Path tempDir = repoBasePath.resolve(rspTempDir).resolve(fileNoExt+ "_undeletable");
				try{
					extractImageFile(tempDir,filePath);
				}catch(IOException|StratusException ex) {
					LOG.error(String.format("Error in extracting file: %s", file), ex);
		    		handleErrorAndCleanup("Not a valid zip or exe file, cannot extract",  ex, filePath,tempDir,invalidDir);
		    		createEventSet.remove(filePath);
		    		continue;
				}
				Path filePathInTempDir = tempDir.resolve(fileNoExt);
				try{
					RSPImageUtil.containsRSPFile(filePathInTempDir);
					// The returned metadata is not kept; the step only has to finish without
					// throwing.
					RSPImageUtil.validateMetaDataFromRSP(filePathInTempDir);
				}catch(Exception ex){
					handleErrorAndCleanup("Invalid file",  ex, filePath,tempDir,invalidDir);
					createEventSet.remove(filePath);
					continue;
				}
				Path rspDir = repoBasePath.resolve(rspValidDir);
				// moveFile returns the content's new location, which is used only in the log line.
				Path fileMoved = FileUtil.moveFile(filePathInTempDir.toString(),rspDir.toString());
				LOG.info(String.format("The file %s was moved from %s to dir %s",fileMoved,filePathInTempDir,rspDir));
				cleanup(tempDir,filePath);
				// Removing the path last lets a later create event for the same file start fresh.
				createEventSet.remove(filePath);
			}
		}

	}
