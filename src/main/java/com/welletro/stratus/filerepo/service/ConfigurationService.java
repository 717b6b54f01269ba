/*
 * Loads the file repository's settings once from the classpath resource filerepo.app.properties
 * after Spring builds the bean, then serves them through plain getters. Most values are directory
 * paths, kept as strings and turned into Path lists only by the three list methods. Callers such
 * as the directory watcher resolve relative paths against a repository root. Every getter returns
 * null or 0 until init has run.
 */
package com.welletro.stratus.filerepo.service;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Service;

/**
 * On premise configuration service
 */
@Service
public class ConfigurationService 
{
	/**
	 * Each path field is null when its key is missing, and each may be absolute or relative.
	 */
	private String thinClientAppsDir;
	private String titanAppsDir;
    private String iotGatewayAppsDir;
    private String osZipDir;
    private String osValidDir;
    private String osTempDir;
    private String osInvalidDir;
    private String osErrorLogDir;
    private String templateDir;
    private String templateStagingDir;
    private String rspZipDir;
    private String rspValidDir;
    private String rspTempDir;
    private String rspInvalidDir;
    private String osDownloadUrlSuffix;
    private String tcAppsDownloadUrlSuffix;
    private String titanAppsDownloadUrlSuffix;
    private String iotAppsDownloadUrlSuffix;
    private String rspAppsDownloadUrlSuffix;
    /**
     * Parsed by getIntValue, so any missing or malformed value becomes 0.
     */
    private int fileBufferSize;
    private int wolRetries;
	private int wolRetryIntervalInSecs;
	
	
	/**
	 * Initialize configuration
	 */
	@PostConstruct
    public void init() throws IOException
	{
		// Declared outside the try so the finally block can close it.
		InputStream is = null;
		try {
			is = ConfigurationService.class.getResourceAsStream(
					"/filerepo.app.properties");
			Properties prop = new Properties();
			// The leading slash makes the lookup start at the classpath root rather than this
			// class's package.
			prop.load(is);
			
			thinClientAppsDir = prop.getProperty("thinClient.apps.dir");
			titanAppsDir = prop.getProperty("titan.apps.dir");
			iotGatewayAppsDir = prop.getProperty("iotGateway.apps.dir");
			osZipDir = prop.getProperty("os.zip.dir");
            osValidDir = prop.getProperty("os.valid.dir");
            osTempDir = prop.getProperty("os.temp.dir");
            osInvalidDir = prop.getProperty("os.invalid.dir");
            osErrorLogDir = prop.getProperty("os.errorlog.dir");
            templateDir = prop.getProperty("template.dir");
            templateStagingDir = prop.getProperty("template.staging.dir");
            rspZipDir = prop.getProperty("rsp.zip.dir");
            rspValidDir = prop.getProperty("rsp.valid.dir");
            rspTempDir = prop.getProperty("rsp.temp.dir");
            rspInvalidDir = prop.getProperty("rsp.invalid.dir");
            osDownloadUrlSuffix = prop.getProperty("os.url.suffix");
            tcAppsDownloadUrlSuffix = prop.getProperty("tcApps.url.suffix");
            titanAppsDownloadUrlSuffix = prop.getProperty("titanApps.url.suffix");
            iotAppsDownloadUrlSuffix = prop.getProperty("iotApps.url.suffix");
            rspAppsDownloadUrlSuffix = prop.getProperty("rspApps.url.suffix");
            // Has no default, so an absent or malformed value gives 0.
            fileBufferSize = getIntValue(prop.getProperty("file.buffer.size"));
            // The default applies only when the key is absent. A present but non-numeric value
            // such as "two" still yields 0, not 1.
            wolRetries = getIntValue(prop.getProperty("wol.retries", "1"));
            wolRetryIntervalInSecs = getIntValue(prop.getProperty("wol.retry.interval.secs", "60"));
            
		} finally {
			// Runs even when load or parsing throws, so the stream is released. Any IOException
			// from close is passed on through init's throws clause.
			if (is != null)
				is.close();
		}
	
	}
	public String getIOTGatewayAppsDir() {
		return iotGatewayAppsDir;
	}
	
	public String getThinClientAppsDir() {
		return thinClientAppsDir;
	}
	
	public String getTitanAppsDir()
	{
		return titanAppsDir;
	}

    public String getOsZipDir() {
        return osZipDir;
    }
    
    public String getOsValidDir() {
        return osValidDir;
    }

    public String getOsTempDir() {
        return osTempDir;
    }

    public String getOsInvalidDir() {
        return osInvalidDir;
    }

    public String getOsErrorLogDir() {
        return osErrorLogDir;
    }

    public String getTemplateDir() {
        return templateDir;
    }

    public String getTemplateStagingDir() {
        return templateStagingDir;
    }

    public String getRspZipDir() {
        return rspZipDir;
    }
    
    public String getRspValidDir() {
        return rspValidDir;
    }
    
    public String getRspTempDir() {
        return rspTempDir;
    }
    
    public String getRspInvalidDir() {
        return rspInvalidDir;
    }
    
    public String getOsDownloadUrlSuffix() {
        return osDownloadUrlSuffix;
    }
    
    public String getTcAppsDownloadUrlSuffix() {
        return tcAppsDownloadUrlSuffix;
    }
    
    public String getTitanAppsDownloadUrlSuffix() {
        return titanAppsDownloadUrlSuffix;
    }
    
    public String getIotAppsDownloadUrlSuffix() {
        return iotAppsDownloadUrlSuffix;
    }
    
    public String getRspAppsDownloadUrlSuffix()
    {
    	return rspAppsDownloadUrlSuffix;
    }
    
    public int getFileBufferSize() {
        return fileBufferSize;
    }
    
    public int getWolRetries() {
		return wolRetries;
	}

	public int getWolRetryIntervalInSecs() {
		return wolRetryIntervalInSecs;
	}

	/**
	 * List all local repository folders
     * 
     * @return the local repository dir paths
	 */
	public ImmutableList<Path> getAllDirectories() {
        // Builds a fresh list of thirteen paths from the current fields, with osErrorLogDir not
        // among them. Paths.get throws NullPointerException on a null field, so every listed key
        // must be set.
        ImmutableList<Path> paths = ImmutableList.of(
                Paths.get(iotGatewayAppsDir),
                Paths.get(thinClientAppsDir),
                Paths.get(osZipDir),
                Paths.get(osValidDir),
                Paths.get(osTempDir),
                Paths.get(osInvalidDir),
                Paths.get(rspZipDir),
                Paths.get(rspValidDir),
                Paths.get(rspTempDir),
                Paths.get(rspInvalidDir),
                Paths.get(templateDir),
                Paths.get(templateStagingDir),
                Paths.get(titanAppsDir)
                );

        return paths;
    }

	
	/**
	 * List all local repository folders that will be watched for changes
     * 
     * @return the local repository dir paths
	 */
	public ImmutableList<Path> getWatchedDirectories() {
        // Seven directories are watched: the three app directories plus the zip and valid
        // directories for os and rsp. The temp, invalid and template directories are left out.
        ImmutableList<Path> paths = ImmutableList.of(
                Paths.get(iotGatewayAppsDir),
                Paths.get(thinClientAppsDir),
                Paths.get(osZipDir),
                Paths.get(osValidDir),
                Paths.get(rspZipDir),
                Paths.get(rspValidDir),
                Paths.get(titanAppsDir));

        return paths;
    }
	
	/**
	 * Returns only the iotGateway, thin client and titan app directories.
	 */
	public ImmutableList<Path> getAppDirectoriesForFileSync() {
        ImmutableList<Path> paths = ImmutableList.of(
                Paths.get(iotGatewayAppsDir),
                Paths.get(thinClientAppsDir),
                Paths.get(titanAppsDir));

        return paths;
    }
	
	/**
	 * Integer.parseInt throws NumberFormatException for null as well as for malformed text, so
	 * this one catch maps both to 0. For example, "4096" gives 4096, while " 4096" or null gives
	 * 0.
	 */
	private int getIntValue(String property) {
		int value;
		    try {    value = Integer.parseInt(property);    }
		    catch(NumberFormatException ex){   value = 0;   }
		return value;
	}
}
