package com.welletro.stratus.filerepo.service;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.welletro.stratus.common.exception.StratusException;
import com.welletro.stratus.common.service.OnPremTCImageInfo;
import com.welletro.stratus.common.service.onpremise.OnPremExeFileInfo;
import com.welletro.stratus.common.service.onpremise.OnPremFileServer;
import com.welletro.stratus.common.service.onpremise.OnPremImageTemplateInfo;
import com.welletro.stratus.common.util.StratusConstants.ImageFileType;
import com.welletro.stratus.common.util.StratusConstants.ImageType;
import com.welletro.stratus.filerepo.utils.DownloadUtil;
import com.welletro.stratus.filerepo.utils.FileUtil;
import com.welletro.stratus.filerepo.utils.RSPImageUtil;
import com.welletro.stratus.filerepo.utils.TimeUtil;
import com.welletro.stratus.filerepo.utils.WESImageUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implementation class for {@link SyncFilesService}
 */
@Service
public class SyncFilesServiceImpl implements SyncFilesService {

	private static final Logger LOG = Logger.getLogger(SyncFilesServiceImpl.class);
	private String serverUrl;

	@Autowired
	private ConfigurationService confService;

	/**
	 *
	 * @param repoBase
	 * @param serverUrl
	 * @return This method returns the OnPremFileServer object
	 */
	@Override
	public OnPremFileServer getFilesInLocalRepository(final Path repoBase,
			final String serverUrl) {
		// This must be set before the helper methods run, because they build download URLs from
		// the field rather than from the parameter.
		this.serverUrl = serverUrl;
		OnPremFileServer onPremFileServerData = new OnPremFileServer();
		onPremFileServerData.setSyncOperation(true);
		HashMap<String, OnPremExeFileInfo> apps = getAppFiles(repoBase);
		// RSP entries share the URL-path key space with app entries, so an RSP entry overwrites an
		// app entry that has the same path.
		apps.putAll(getRspFiles(repoBase));
		onPremFileServerData.setExecutableFiles(apps);
		onPremFileServerData.setWesImageFiles(getOsFiles(repoBase));
		onPremFileServerData.setTemplateFiles(getTemplateFiles(repoBase));
		return onPremFileServerData;
	}

	/**
	 * Method to process all the apps' data from different directories
	 * @param repoBase
	 * @return HashMap keyed by the path part of the download URL with OnPremExeFileInfo values
	 */
	private HashMap<String, OnPremExeFileInfo> getAppFiles(final Path repoBase) {
		ImmutableList<Path> relativePathDirs = confService.getAppDirectoriesForFileSync();
		ImmutableList<Path> appDirectories = FileUtil.getAbsPath(repoBase, relativePathDirs);
		HashMap<String, OnPremExeFileInfo> files = Maps.newHashMap();
		for (Path directory : appDirectories) {
			// When two directories produce the same URL path, the later directory's entry replaces
			// the earlier one.
			files.putAll(getFilesForAppDirectory(directory));
		}

		return files;
	}

	/**
	 * Gets the map of App and its information in respective directory
	 *
	 * @param directoryPath
	 * @return
	 */
	private Map<String, OnPremExeFileInfo> getFilesForAppDirectory(
			final Path directoryPath) {
		Preconditions.checkArgument(directoryPath != null);
		File directory = directoryPath.toFile();
		File[] files = directory.listFiles();
		Map<String, OnPremExeFileInfo> fileInfoMap = Maps.newHashMap();
		// listFiles returns null for a missing directory or a non-directory, which yields an empty
		// map.
		if (files != null) {
			for (File file : files) {
				OnPremExeFileInfo fileInfo = new OnPremExeFileInfo();
				// Subdirectories are skipped. Only plain files are listed.
				if (file.isFile()) {
					fileInfo.setModifiedDate(TimeUtil.getDateFromLong(file.lastModified()));
					fileInfo.setFileType(ImageFileType.OTHER);
					ImageType type = getImageTypeFromPath(file.toString());
					fileInfo.setType(type);
					String url = null;
					String urlSuffix = null;
					switch (type) {
					case IOT_APP:
						urlSuffix = confService.getIotAppsDownloadUrlSuffix();
						break;
					case TITAN_APP:
						urlSuffix = confService.getTitanAppsDownloadUrlSuffix();
						break;
					case TC_APP:
						urlSuffix = confService.getTcAppsDownloadUrlSuffix();
						break;
					default:
						// This is never reached, because getImageTypeFromPath only returns
						// IOT_APP, TITAN_APP or TC_APP.
						throw new IllegalArgumentException(
								"Invalid value for dir type");
					}
					url = DownloadUtil.createDownloadURL(file.getName(), serverUrl, urlSuffix);
					fileInfo.setFileURL(url);
					fileInfo.setFileAuthURL(fileInfo.getFileURL());
					// Every entry is reported as created, because this method builds a full
					// listing rather than a change feed.
					fileInfo.setActionPerformed(StandardWatchEventKinds.ENTRY_CREATE
							.name());
					fileInfo.setFileName(file.getName());
					fileInfo.setCreatedDate(TimeUtil.getDateFromLong(file
							.lastModified()));
				    fileInfo.setFileSizeInBytes(file.length());
				    try {
                        fileInfo.setChecksum(FileUtil.calculateChecksumForFile(file.toString()));
                    } 
				    catch (NoSuchAlgorithmException | IOException e) {
                        // The entry is still added, just without a checksum.
                        LOG.error("Could not calculate checksum for the file", e);
                    }
				    String fileUrl = null;
                    try {
                        URL furl = new URL(url);
                        fileUrl = furl.getFile();
                    } catch (MalformedURLException e) {
                        // ignore it, the entry is stored under a null key
                    }
                    fileInfoMap.put(fileUrl, fileInfo);
				}
			}
		}
		return fileInfoMap;
	}

	/**
	 *
	 * @param filePath
	 * @return This method returns image type in respect to the directory path
	 */
	private ImageType getImageTypeFromPath(String filePath) {
		String iotDir = Paths.get(confService.getIOTGatewayAppsDir()).getFileName().toString();
		String titanDir = Paths.get(confService.getTitanAppsDir()).getFileName().toString();
		// Only the last name segment of each configured directory is matched, anywhere in the full
		// path, file name included, and the IoT name is tested first. For example, a configured
		// "/data/apps/iot" becomes "iot", so "/repo/tc/iotclient.exe" is typed IOT_APP. Anything
		// matching neither name is TC_APP.
		return filePath.contains(iotDir) ? ImageType.IOT_APP : filePath.contains(titanDir) ? ImageType.TITAN_APP : ImageType.TC_APP;
	}

	/**
	 * For each OS directory inside valid directory, the required information is obtained and stored by directory name
	 * @param repoBase
	 * @return HashMap< String (directory name), OnPremTCImageInfo object >
	 */
	private HashMap<String, OnPremTCImageInfo> getOsFiles(Path repoBase) {
		Path validDir = repoBase
				.resolve(confService.getOsValidDir());
		List<Path> folderList = FileUtil.getDirectoryList(validDir.toString());
		HashMap<String, OnPremTCImageInfo> onPremWESImages = Maps.newHashMap();
		for (Path file : folderList) {
			OnPremTCImageInfo onPremTCMetaData = new OnPremTCImageInfo();
			onPremTCMetaData.setActionPerformed(StandardWatchEventKinds.ENTRY_CREATE.name());
			 String filePathValidDir = file.toString();
			 String fileName = file.getFileName().toString();
			 // Validate the RSP File and Command.xml file
			 boolean containsRSPAndCommandXML = false;
			 try {
				 containsRSPAndCommandXML = WESImageUtil.containsRSPAndCommandXMLFile(filePathValidDir, false);
			 } catch (Exception e) {
				 // ignore it
				 containsRSPAndCommandXML = false;
			}
			 boolean validContentsInCommandXML = false;
			 if(containsRSPAndCommandXML) {
				try {
					Path commandXmlPath = WESImageUtil.getCommandXMLPathObject(filePathValidDir);
					if(containsRSPAndCommandXML) {
						// Validate the command xml file contents
						validContentsInCommandXML = WESImageUtil.validateFilesFromCommandXmlData(commandXmlPath);
					}
				} catch (Exception e) {
					// ignore it
					validContentsInCommandXML = false;
				}
			 }
			 try {
				 // A throw here clears both flags, so the folder is then left out by the check
				 // below even if the earlier checks passed.
				 WESImageUtil.validateMetaDataFromRSP(onPremTCMetaData, containsRSPAndCommandXML, validContentsInCommandXML, filePathValidDir);
				 onPremTCMetaData.setName(fileName);
			} catch (Exception e) {
			    containsRSPAndCommandXML = false;
				validContentsInCommandXML = false;
			}
			 if(fileName != null) {
				 // Only folders that passed both the RSP/Command.xml presence check and the
				 // Command.xml content check are listed.
				 if(containsRSPAndCommandXML && validContentsInCommandXML) {
					 try {
						WESImageUtil.getFileDetails(filePathValidDir, fileName, onPremTCMetaData, serverUrl,confService.getOsDownloadUrlSuffix());
						// The folder is added only after its file details load, so a failure
						// leaves no partial entry in the map.
						onPremWESImages.put(fileName, onPremTCMetaData);
					} catch (Exception e) {
					    // A failure here is logged at info level and only excludes this folder.
					    LOG.info(String.format("Error getting file Details %s, error %s", onPremTCMetaData , e.getLocalizedMessage()));
					}
				 }
			 }
		}
		return onPremWESImages;
	}

	/**
	 * For each Template directory and each file inside of it all the required information will added to the OnPremImageTemplateInfo object
	 * @param repoBase
	 * @return HashMap < String (folder/file path), OnPremImageTemplateInfo object >
	 */
	private HashMap<String, OnPremImageTemplateInfo> getTemplateFiles(
			final Path repoBase) {
		Path templateDir = repoBase
				.resolve(confService.getTemplateDir());
		List<Path> folderList = FileUtil.getDirectoryList(templateDir.toString());
		HashMap<String, OnPremImageTemplateInfo> onPremTemplates = Maps.newHashMap();
		for (Path folder : folderList) {
			Path folderName = folder.getFileName();
			for (File file : folder.toFile().listFiles()) {
				OnPremImageTemplateInfo templateInfo = new OnPremImageTemplateInfo();
				templateInfo.setFileName(file.getName());
				// The file's lastModified time is used for both the created and the modified date.
				templateInfo.setCreatedDate(TimeUtil
						.getDateFromLong(file.lastModified()));
				templateInfo.setModifiedDate(TimeUtil
						.getDateFromLong(file.lastModified()));
				templateInfo.setType(ImageType.TEMPLATE);
				templateInfo.setFileSizeInBytes(file.length());
                String key  = folderName.resolve(file.getName()).toString();
				templateInfo.setFileURL(key);
				// The OS type is taken from the name of the template's parent folder.
				templateInfo.setOsType(folderName.toString());
				onPremTemplates.put(key, templateInfo);
			}
		}

		return onPremTemplates;
	}

	/**
	 * For each RSP directory all the required information is obtained
	 * If the RSP directory is valid all the required data will be added to the OnPremExeFileInfo object, processed data for all the rsp files will be stored in a map
	 * @param repoBase
	 * @return This method returns HashMap < String, OnPremExeFileInfo object > keyed by the path part of the download URL
	 */
	private HashMap<String, OnPremExeFileInfo> getRspFiles(Path repoBase) {
		Path relRspValidDir = Paths.get(confService.getRspValidDir());
		Path rspValidDir = repoBase.resolve(relRspValidDir);
		HashMap<String, OnPremExeFileInfo> fileInfoMap = Maps.newHashMap();
		File directory = rspValidDir.toFile();
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				OnPremTCImageInfo onPremTCImageInfo = null;
				boolean isValid = true;
				try {
					// If validation throws, the entry is skipped entirely.
					onPremTCImageInfo = RSPImageUtil.validateMetaDataFromRSP(file.toPath());
				} catch (Exception e1) {
					// ignore this file
					isValid = false;
				}
				if(isValid) {
					OnPremExeFileInfo fileInfo = new OnPremExeFileInfo();
					// Only directories are listed. A plain file is skipped even when its RSP
					// validation succeeds.
					if(file.isDirectory()) {
						fileInfo.setModifiedDate(TimeUtil.getDateFromLong(file.lastModified()));
						fileInfo.setType(ImageType.TC_APP);
						fileInfo.setFileType(ImageFileType.RSP);
						String downloadUrlSuffix = confService.getRspAppsDownloadUrlSuffix();
						Path rspFile = null;
						try {
							rspFile = RSPImageUtil.getRSPFilePath(file.toPath());
						} catch (StratusException e) {
							// ignore this exception
						}
						String url = DownloadUtil.createDownloadURL(RSPImageUtil.getRelRspFilePath(rspFile), serverUrl, downloadUrlSuffix);
						fileInfo.setFileURL(url);
						fileInfo.setFileAuthURL(fileInfo.getFileURL());
						fileInfo.setActionPerformed(StandardWatchEventKinds.ENTRY_CREATE.name());
						fileInfo.setFileName(file.getName());
						fileInfo.setCreatedDate(TimeUtil.getDateFromLong(file.lastModified()));
					    // The size covers the whole RSP folder, while the checksum below covers
					    // only the single RSP file inside it.
					    fileInfo.setFileSizeInBytes(FileUtil.folderSize(file));
					    fileInfo.setDeviceOSTypeString(onPremTCImageInfo.getOsType());
					    try {
	                        fileInfo.setChecksum(FileUtil.calculateChecksumForFile(rspFile.toString()));
					    } catch (NoSuchAlgorithmException | IOException e) {
	                        LOG.error("Could not calculate checksum for the file", e);
					    }
					    String fileUrl = null;
                        try {
                            URL furl = new URL(url);
                            fileUrl = furl.getFile();
                        } catch (MalformedURLException e) {
                            // ignore it, the entry is stored under a null key
                        }
					    fileInfoMap.put(fileUrl, fileInfo);
					}
				}
			}
		}
		return fileInfoMap;
	}

}
