/*
 * Prepares a local repository and wires change watchers onto it. enableRepository runs three steps
 * in order: it validates the folder, creates the configured subdirectories and copies bundled
 * templates and WDA files, then starts an EventWatcher and registers listeners on the EventBus
 * that watcher supplies. The watcher and bus fields are set only by createWatchers. So addListener
 * needs a successful createWatchers first, and disableWatchers stops the last watcher created.
 * Setup failures are logged, not returned.
 */
package com.welletro.stratus.filerepo.service;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.eventbus.EventBus;
import com.welletro.stratus.common.exception.StratusException;
import com.welletro.stratus.filerepo.event.AbstractServerUrlChangeNotifier;
import com.welletro.stratus.filerepo.event.EventWatcher;
import com.welletro.stratus.filerepo.eventListener.ApplicationEventListener;
import com.welletro.stratus.filerepo.eventListener.DeadEventListener;
import com.welletro.stratus.filerepo.eventListener.OsValidDirEventListener;
import com.welletro.stratus.filerepo.eventListener.OsZippedDirEventListener;
import com.welletro.stratus.filerepo.eventListener.RspValidDirEventListener;
import com.welletro.stratus.filerepo.eventListener.RspZippedDirEventListener;
import com.welletro.stratus.filerepo.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collection;
import java.util.Collections;

import javax.annotation.PreDestroy;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A service implementation to enable directory watchers  
 */
@Service
public class DirectoryWatcherServiceImpl extends AbstractServerUrlChangeNotifier implements DirectoryWatcherService 
{
	
	private static final Logger LOG = Logger.getLogger(DirectoryWatcherServiceImpl.class);
	
	@Autowired private ConfigurationService confService;
	private EventBus eventBus;
	private EventWatcher watcher;
	
	@PreDestroy
	public void preDestroy() {
		disableWatchers();
	}

	@Override
	public Status enableRepository(Path repository, String serverUrl) { // TODO destroy previous watchers
		Preconditions.checkArgument(repository != null && ! repository.toString().isEmpty());
		Status status = validateRepository(repository);
		// Any other status, including DATA_FOLDER_ALREADY_EXIST, returns before anything is
		// created or watched.
		if (status != Status.VALID)
			return status;
		
		setupDirectories(repository);
		return createWatchers(repository, serverUrl) ? Status.VALID : Status.CANNOT_CREATE_WATCHER;
	}
	
	@Override
	public Status validateRepository(Path repository) {
		File repoFile = repository.toFile();
		
		if (! repoFile.exists())
			return Status.DOES_NOT_EXIST;
		if (! repoFile.isDirectory())
			return Status.NOT_A_DIRECTORY;

		// finally check whether repository is readable and writable and executable
		try {
			// Creating and deleting a temp file tests write access in one step. An IOException or
			// SecurityException maps to NO_READ_WRITE_ACCESS, and the delete result is ignored.
			File.createTempFile("temp", null, repoFile).delete();
		} catch (IOException | SecurityException ex) {
			return Status.NO_READ_WRITE_ACCESS;
		}
		
		// check if repository/data exists
		Path dataPath = repository.resolve(Paths.get("repository/data"));
		File f = dataPath.toFile();
		// Only a non-empty repository/data folder blocks the repository. A missing or empty one
		// still passes as VALID.
		if(f.exists() && f.isDirectory() && f.list() != null && f.list().length > 0){
			return Status.DATA_FOLDER_ALREADY_EXIST;
		}
		
		return Status.VALID;
	}

	@Override
	public boolean createWatchers(Path repository, String serverUrl) {
		try {
			ImmutableList<Path> directories = FileUtil.getAbsPath(repository, confService.getWatchedDirectories());
			
			watcher = new EventWatcher(directories, confService);
			watcher.start();
			// On IOException the method returns false before any listener is registered, and
			// eventBus is not updated.
			eventBus = watcher.getEventBus();
		} catch (IOException e) {
			LOG.error("Error occurred while creating a watcher", e);
			return false;
		}
		
		// The zip listeners get the repository root. The valid-directory and application listeners
		// get the bus and server URL and are also added as server URL change listeners.
		OsZippedDirEventListener osZippedDirEventListener = new OsZippedDirEventListener(repository, confService);
		eventBus.register(osZippedDirEventListener);
		
		OsValidDirEventListener osValidDirEventListener = new OsValidDirEventListener(eventBus, confService, serverUrl);
		eventBus.register(osValidDirEventListener);
		addServerUrlChangeListener(osValidDirEventListener);
		
		ApplicationEventListener appEventListener = new ApplicationEventListener(eventBus, confService, serverUrl);
		eventBus.register(appEventListener);
		addServerUrlChangeListener(appEventListener);
		
		RspZippedDirEventListener rspZippedDirEventListener = 
				new RspZippedDirEventListener(repository, confService);
		eventBus.register(rspZippedDirEventListener);
		
		RspValidDirEventListener rspValidDirEventListener = 
				new RspValidDirEventListener(repository, eventBus, confService, serverUrl);
		eventBus.register(rspValidDirEventListener);
		addServerUrlChangeListener(rspValidDirEventListener);
		
		eventBus.register(new DeadEventListener());
		return true;
	}

	@Override
	public void disableWatchers() {
		if (watcher != null && watcher.isRunning()) {
			watcher.stop();
		}
	}
	
	@Override
	public void addListener(Object listener) {
		// eventBus is set only by createWatchers, so calling this first throws
		// NullPointerException.
		this.eventBus.register(listener);
	}
	
	@Override
	public void setupDirectoriesAndCopyTemplates(Path repository) {
			// Unlike setupDirectories, this copies no WDA files and sets no permissions.
			createDirectories(repository);
			
			try {
				copyImageTemplates(repository);
			} catch (IOException | URISyntaxException e1) {
				LOG.error("Unable to copy template files", e1);
			}
	}
	
	private void setupDirectories(Path repository) {
		
		createDirectories(repository);
		
		// Templates and WDA files share one try, so a template failure skips the WDA copy. The
		// permission step has its own try and still runs.
		try {
			copyImageTemplates(repository);
			copyWDAfiles(repository);
		} catch (IOException | URISyntaxException e1) {
			LOG.error("Unable to copy template files", e1);
		}
		
		try {
			this.setOsImageValidDirectoryPermissions(repository);
		} catch (StratusException e) {
			LOG.error("Error in setting directory permissions", e);
		}
		
	}

	private void createDirectories(Path basePath) {
		for (Path dirToCreate: confService.getAllDirectories()) {
			// A relative entry is placed under the base path, so os/valid under /srv/repo becomes
			// /srv/repo/os/valid.
			if (! dirToCreate.isAbsolute())
				dirToCreate = basePath.resolve(dirToCreate);
			
			boolean createSuccess = FileUtil.createDir(dirToCreate);		
			if( createSuccess ) 
			LOG.info( String.format("Created directory: %s", dirToCreate) );
		}
	}
	
	private void setOsImageValidDirectoryPermissions(Path basePath) throws StratusException {
		// setting os's valid directory permissions
		String osDir = confService.getOsValidDir();
		FileUtil.setUndeletableFileAttributes(basePath.resolve(osDir));
	}


	/**
	 * Copy image templates to template folder. This only copies the image templates
	 * when they are packaged inside a jar
	 * @param repository
	 * @throws IOException
	 * @throws URISyntaxException 
	 */
	private void copyImageTemplates(Path repository) throws IOException, URISyntaxException
	{
		String relTemplateDir = confService.getTemplateDir();
		final Path templateDir = repository.resolve(relTemplateDir);
		LOG.info("Copying image template files to the template directory");
	
		 // get a handle to the directory in the jar to read template files from
		URI uri = getClass().getClassLoader().getResource("image-templates").toURI();
		// Copying runs only for a jar: URI, so nothing is copied when resources are plain files.
		if( uri.getScheme().equals("jar"))
		{
			// The zip file system must be open for Paths.get(uri) to resolve the jar URI, and the
			// try closes it after the walk.
			try(FileSystem fileSystem = FileSystems.newFileSystem(uri, Collections.<String, Object>emptyMap()))
			{
				final Path sourceTemplatePath = Paths.get(uri);
				Files.walkFileTree(sourceTemplatePath, new SimpleFileVisitor<Path>() {

					@Override
					public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException 
					{
						URL inputUrl = getClass().getResource(file.toString());
				        String dirName = file.getParent().getFileName().toString();
				        String fileName = file.getFileName().toString();
				        File dest = new File( templateDir.resolve(dirName).resolve(fileName).toString() );
				        FileUtils.copyURLToFile( inputUrl, dest );
				        return FileVisitResult.CONTINUE;
					}
				});
			}
		}
	}

	private void copyWDAfiles(Path repository) throws IOException, URISyntaxException {
		String thinClientDir = confService.getThinClientAppsDir();
		final Path tcDir = repository.resolve(thinClientDir);
		LOG.info("Copying WDA files to the local repo directory");
		URL url = getClass().getClassLoader().getResource("bootstrap.properties");
		if (url != null) {
			URI uri = url.toURI();
			if (uri != null) {
				File resDir = new File(uri);
				// Climbs parents until one is named WMS in any case. For example,
				// /opt/WMS/conf/bootstrap.properties stops at /opt/WMS.
				while (resDir != null && !resDir.getName().equalsIgnoreCase("WMS")) {
					resDir = resDir.getParentFile();
				}

				if (resDir != null && resDir.getName().equalsIgnoreCase("WMS")) {
					File[] dirs = resDir.listFiles();
					for (File dir: dirs) {
						// Files under a WDA folder, at any depth, are copied flat into the thin
						// client directory, so files with the same name overwrite each other in
						// listing order.
						if (dir.isDirectory() && dir.getName().equalsIgnoreCase("WDA")) {
							Collection<File> wdas = FileUtils.listFiles(dir, null, true);
							for (File wdaFile: wdas) {
								FileUtils.copyFileToDirectory(wdaFile, tcDir.toFile());
							}
						}
					}
				}
			}
		}
	}
}
