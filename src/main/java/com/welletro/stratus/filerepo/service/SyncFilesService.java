package com.welletro.stratus.filerepo.service;

import com.welletro.stratus.common.service.onpremise.OnPremFileServer;

import java.nio.file.Path;

/**
 * Service to sync files of a file repository
 */
public interface SyncFilesService 
{
	/**
	 * Retrieve all files from a local repository and their info
	 * 
	 * @param repository a repository on file system
	 * @param serverUrl files server url
	 * @return files request for server
	 */
	OnPremFileServer getFilesInLocalRepository(Path repository, String serverUrl);
}
