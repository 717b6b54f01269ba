package com.welletro.stratus.filerepo.service;

import java.nio.file.Path;

/**
 * A service interface to enable directory watchers  
 */
public interface DirectoryWatcherService {
	
	/**
	 * @apiNote It is recommended that {@link #disableWatchers()} be called at appropriate time to 
	 * disable the listeners. Also to be noted is that this service does not check for overlapping 
	 * directory paths
	 * 
	 * @param repository a repository on file system
	 * @param serverUrl server url
	 * @return {@code Status.VALID} iff {@code repository} is valid and watchers created on it,
	 * otherwise the reason of the failure
	 */
	Status enableRepository(Path repository, String serverUrl);
	
	/**
	 * @param repository a repository on file system
	 * @return a {@code Status} that indicates if the file system  behind {@code repository} is valid 
	 */
	Status validateRepository(Path repository);
	
	/**
	 * @param repository a valid repository on file system
	 * @param serverUrl server url 
	 * @return {@code true} iff watchers have been attached to {@code repository} successfully
	 */
	boolean createWatchers(Path repository, String serverUrl);
	
	/**
	 * Disables watchers 
	 */
	public void disableWatchers();
	
	public void setupDirectoriesAndCopyTemplates(Path repository);
	
	/**
	 * @param listener to be added to the bus
	 */
	public void addListener(Object listener);
	
	/**
	 * Enumeration for status of repository wrt file system state
	 */
	static enum Status {
		NOT_A_DIRECTORY, DOES_NOT_EXIST, NO_READ_WRITE_ACCESS, CANNOT_CREATE_WATCHER, CANNOT_SET_PERMISSION, 
		DATA_FOLDER_ALREADY_EXIST, VALID
	}
}
