package com.welletro.stratus.filerepo.utils;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.welletro.stratus.common.exception.InternalErrorException;
import com.welletro.stratus.common.exception.OnPremisesInvalidWESFileException;
import com.welletro.stratus.common.exception.StratusException;
import com.welletro.stratus.common.exception.StratusObjectNotFoundException;
import com.welletro.stratus.common.service.OnPremTCImageInfo;
import com.welletro.stratus.common.util.ImageRSPReader;
import com.welletro.stratus.common.util.StratusConstants;
import com.welletro.stratus.filerepo.wes.xml.CommandSet;
import com.welletro.stratus.filerepo.wes.xml.CommandSet.CommandEnvelope;
import com.welletro.stratus.filerepo.wes.xml.CommandSet.CommandEnvelope.DownloadImageFromServer.Source.SplitFile.SplitPart;
import com.welletro.stratus.filerepo.wes.xml.CommandsXMLMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The class provides utility methods for validating and extracing information
 * from an unzipped image folder recieved from
 * {@link com.welletro.stratus.filerepo.resources.FileRepositoryResource}
 */
public final class WESImageUtil {

    private static final Logger LOG = Logger.getLogger(WESImageUtil.class);

    public static final String INVALID_MISSING_RSP_OR_COMMANDXML = "Missing RSP file or CommandsXML file";
    public static final String INVALID_DATA_IN_COMMANDXML = "Data validation failed in CommandsXML";
    public static final String INVALID_OSTYPE_OR_VERSION_MISSING = "OS type or version information missing in the rsp file";
    public static final String INVALID_FILE = "Invalid file";
    public static final String INVALID_ZIP_FILE = "Not a valid zip or exe file, cannot extract";
    public static final String INVALID_DELETED_FILE = "This file has been deleted from the valid directory";

    public static final String RSP_EXTENSION = ".rsp";
    public static final String COMMANDS_XML = "commandsXml.xml";
    public static final String ON_PREM_PROPERTIES = "OnPremTCImageInfo.properties";
    
    private static final String VALID_DIR = "valid";

    private WESImageUtil() {
    }

    /**
     * Checks if the rsp and commandxml file is present in the unzipped folder.
     *
     * @param rootDirectory directory with unzipped rsp file. provided by
     *            {@link com.welletro.stratus.filerepo.resources.FileRepositoryResource}
     * @param checkForRsp - whether to validate the presence of the rsp file
     * @return containsRSPAndCommandXML - returns true if both rsp and commandXml is present, false otherwise
     * @throws StratusException if the commandXml file is not present
     */
    public static boolean containsRSPAndCommandXMLFile(String rootDirectory, boolean checkForRsp)
            throws StratusException {
        // A null or empty root, or a null file map, skips every check and returns true. A missing
        // commandsXml.xml throws rather than returning false.
        boolean rspAndCommandXmlFound = true;
        if (!Strings.isNullOrEmpty(rootDirectory)) {
            Map<String, Path> files = FileUtil.getAllFilesRecursively(rootDirectory);
            if (files != null) {
                Path commandXmlFile = null;
                if (!files.containsKey(COMMANDS_XML)) {
                    LOG.info(String.format("The file %s doesn't have commandXml file.", rootDirectory));
                    rspAndCommandXmlFound = false;
                    throw new OnPremisesInvalidWESFileException(String.format("The WES image file doesn't have %s ",
                            COMMANDS_XML));
                }
                commandXmlFile = files.get(COMMANDS_XML);
                // Check for rsp file if requested
                if (rspAndCommandXmlFound && checkForRsp) {
                    rspAndCommandXmlFound = containsAnRSPFile(commandXmlFile);
                }
            }
        }
        return rspAndCommandXmlFound;
    }

    /**
     * Validate if the RSP file is present for a valid onprem WES image file.
     * @param commandXmlFile path of the commandsXml file
     * @return true if the rsp file belonging to the commandsXml file exists
     */
    private static boolean containsAnRSPFile(Path commandXmlFile) {
        boolean rspFileFound = false;
        if (commandXmlFile != null) {
            Path rspParentFolder = null;
            String rspName = null;
            try {
                // Get the checksum folder, two levels above the commandXML file (Level 1)
                Path parent = commandXmlFile.getParent().getParent();
                // The rsp file is located in the parent of the checksum folder (Level 2)
                rspParentFolder = parent.getParent();
                // Get the name of the rsp file i.e. checksum folder + '.rsp' e.g. '2345404956_Windows_Platform_Image_V1.1.rsp' (Level 1)
                rspName = parent.getFileName().toString() + RSP_EXTENSION;
            } catch (Exception e) {
                // Missing parent folders mean no rsp file can be found
            }
            if (rspParentFolder != null && rspName != null) {
                Path rspAbsPath = rspParentFolder.resolve(rspName);
                rspFileFound = rspAbsPath.toFile().exists();  
            }
        }
        return rspFileFound;
    }

    /**
     * Validates an on prem WES image file. Checks if there are any missing files or incorrect file sizes for a valid on prem customers extracted file.
     * @param commandXmlFile path of the commandsXml file
     * @return fileContentsValid - true if all files listed in the commandsXml file are present with correct sizes
     * @throws OnPremisesInvalidWESFileException
     */
    public static boolean validateFilesFromCommandXmlData(Path commandXmlFile) 
            throws OnPremisesInvalidWESFileException {
        CommandSet cset = null;
        String fileNameWithRelativePath = null;
        String filePath = null;
        boolean multipartFile = false;
        boolean fileContentsValid = true;
        long fileSizeInCommandXml = 0;
        // A null or missing file skips all checks and returns true. A schema failure leaves cset
        // null, which gives false. Inside the second try, every exception, including the
        // missing-file and wrong-size ones thrown below, is caught at the end and turned into
        // false. The first bad envelope ends the check.
        if(commandXmlFile != null && Files.exists(commandXmlFile)) {
            // First make sure that contents of commands xml are correct against commands xsd
            try {
                cset = CommandsXMLMapper.xmlToCommandSetObject(commandXmlFile.toString(), true);
            } catch (OnPremisesInvalidWESFileException e) {
                LOG.error(String.format("The commandSet file is invalid: %s ",e.getLocalizedMessage()));
                fileContentsValid = false;
            }
            // Check for presence of files and appropriate file sizes based on 
            // file names specified in the commandsXml.xml file
            try {
                if(cset!=null) {
                    List<CommandEnvelope> ce = cset.getCommandEnvelope();
                    for (CommandEnvelope commandEnvelope : ce) {
                        /* Two types of merlinBaimage downloads are provided in merlin product, we have to validate against both the 
                         * downloads. So we validate if the download source is present.
                         */
                        fileNameWithRelativePath = null;
                        multipartFile = false;
                        // A Merlin BA download is checked first when present. Otherwise the
                        // regular download is used, which names either one location or a list of
                        // split parts.
                        if(commandEnvelope.getDownloadMerlinBAImageFromServer()==null) {
                            if(commandEnvelope.getDownloadImageFromServer().getSource().getLocation()==null) {
                                multipartFile = handleSplitFiles(commandXmlFile, commandEnvelope, multipartFile);
                                // Split parts are fully checked in handleSplitFiles, so the
                                // single-file checks below are skipped.
                                continue;
                            } else {
                                fileNameWithRelativePath = commandEnvelope.getDownloadImageFromServer().getSource().getLocation();
                            }                            
                        } else {
                            fileNameWithRelativePath = commandEnvelope.getDownloadMerlinBAImageFromServer().getSource().getLocation();
                        }

                        // check if file exists
                        filePath = commandXmlFile.getParent().toString() + File.separator + fileNameWithRelativePath;
                        LOG.debug(String.format("Image location: %s, File Path: %s", fileNameWithRelativePath, filePath));
                        if(!WESImageUtil.checkIfFileExists(filePath)) {
                            // Just end the processing, since no need to continue. This file should have been 
                            // extracted from the zip, but not found. This activity will keep the image inactive.
                            throw new OnPremisesInvalidWESFileException(String.format("Missing file - following file is in CommandXml but not bundled: %s ",filePath));
                        }
                        
                        // Check if file size is correct
                        fileSizeInCommandXml = 0;
                        // When a transfer encoding is given, the bundled file is the encoded one,
                        // so its encoded size is expected. Otherwise the source size is expected.
                        if(commandEnvelope.getDownloadMerlinBAImageFromServer()==null) {
                            if (commandEnvelope.getDownloadImageFromServer().getTransferEncoding() != null) {
                                fileSizeInCommandXml = commandEnvelope.getDownloadImageFromServer().getTransferEncoding()
                                        .getEncodedSize();
                            } else {
                                fileSizeInCommandXml = commandEnvelope.getDownloadImageFromServer().getSource().getSize();
                            }
                        } else {
                            if (commandEnvelope.getDownloadMerlinBAImageFromServer().getTransferEncoding() != null) {
                                fileSizeInCommandXml = commandEnvelope.getDownloadMerlinBAImageFromServer().getTransferEncoding()
                                        .getEncodedSize();
                            } else {
                                fileSizeInCommandXml = commandEnvelope.getDownloadMerlinBAImageFromServer().getSource().getSize();
                            }
                        }

                        LOG.debug(String.format("Image name: %s , Image size in commandsXml file: %s", filePath,
                                fileSizeInCommandXml)); // read file size from commands.xml
                        if(!WESImageUtil.checkIfFileSizeCorrect(filePath,fileSizeInCommandXml)) {
                            // if there is even 1 file whose size is not correct keep the image inactive
                            LOG.error(String.format("The file sizes do not match for file: %s ", filePath));
                            throw new OnPremisesInvalidWESFileException(
                                    String.format("File sizes specified in commandsXml.xml are incorrect: %s ",filePath));
                        } 
                    }
                    
                } else {
                    fileContentsValid = false;
                }
            } catch(Exception e) {
                LOG.error(String.format("The commandSet file is invalid "), e);
                fileContentsValid = false;
            }        
        }
        return fileContentsValid;
    }

    /**
     * Handles splitparts of files
     * @param commandXmlFile path of the commandsXml file
     * @param commandEnvelope envelope whose split parts are checked
     * @param multipartFile current multipart flag
     * @return true if at least one split part was found, otherwise the passed flag
     * @throws OnPremisesInvalidWESFileException if a split part is missing or has a wrong size
     */
    private static boolean handleSplitFiles(Path commandXmlFile, CommandEnvelope commandEnvelope, boolean multipartFile)
            throws OnPremisesInvalidWESFileException {
        String filePath;
        // Also look if these are multi part files, then check if all the files are there and size is correct too.
        List<SplitPart> splitPartList = commandEnvelope.getDownloadImageFromServer().getSource()
                .getSplitFile().getSplitPart();
        // An empty part list passes without any check and returns the flag unchanged.
        for (SplitPart splitPart : splitPartList) {
            multipartFile = true;
            String fileName = splitPart.getFileName();
            filePath = commandXmlFile.getParent().toString() + File.separator + fileName;
            // check if each file exists
            if (!WESImageUtil.checkIfFileExists(filePath)) {
                throw new OnPremisesInvalidWESFileException(
                        String.format("Missing file - file is in CommandXml but is not bundled: %s ",filePath));
            } 
            // If file exists, check if file size is correct.
            else {
                // The same size rule as for single files: the encoded size when a transfer
                // encoding is given, otherwise the declared file size.
                if (splitPart.getTransferEncoding() != null) {
                    long fileSizeInCommandXml = splitPart.getTransferEncoding().getEncodedSize();
                    if(!WESImageUtil.checkIfFileSizeCorrect(filePath,fileSizeInCommandXml))
                        throw new OnPremisesInvalidWESFileException(
                                String.format("File sizes specified in commandsXml.xml are incorrect: %s", filePath));
                } else {
                    long fileSizeInCommandXml = splitPart.getFileSize();
                    if(!WESImageUtil.checkIfFileSizeCorrect(filePath,fileSizeInCommandXml))
                        throw new OnPremisesInvalidWESFileException(
                                String.format("File sizes specified in commandsXml.xml are incorrect: %s", filePath));
                }
            }
        }
        return multipartFile;
    }

    /**
     * Check if file exists
     * @param filePath path of the file
     * @return true if the path is not empty and the file exists
     */
    static boolean checkIfFileExists(String filePath) {
        boolean isFilePresent = false;
        if(filePath != null && !filePath.isEmpty()) {
            if (new File(filePath).exists())
                isFilePresent = true;
        }
        
        return isFilePresent;
    }

    /**
     * Check if the file size on file server matches
     * @param filePath path of the file
     * @param fileSize expected size in bytes
     * @return true if the file exists and has the expected size
     */
    private static boolean checkIfFileSizeCorrect(String filePath, long fileSize) {
        boolean fileSizeCorrect = false;
        if(filePath != null && !filePath.isEmpty()) {
            File f = new File(filePath);
            if(f.exists()) {
                LOG.debug(String.format("File passed and file size calculated %s , %d, %d",filePath, f.length(), fileSize));
                // Sizes must match to the byte. A missing file counts as a mismatch.
                fileSizeCorrect = (f.length() == fileSize);
                if(!fileSizeCorrect) {
                    LOG.debug(String.format("File size DOESN'T MATCH for file:%s , on file server: %d, in commandsXml.xml %d",filePath, f.length(), fileSize));
                }
            } 
        }
        return fileSizeCorrect;
    }

    /**
     * Validate the metadata from the unzipped rsp file
     * @param onPremTCMetaData - metadata info, containing information from the OnPremTCInfo, we have to populate contents of the rsp into this.
     * @param containsRSPAndCommandXML whether the rsp and commandsXml files are present
     * @param validContentsInCommandXML whether the commandsXml contents are valid
     * @param imageDir directory with unzipped rsp file. provided by
     *            {@link com.welletro.stratus.filerepo.resources.FileRepositoryResource}
     * @throws OnPremisesInvalidWESFileException if the commandsXml file is missing
     * @throws IOException if the metadata files cannot be read
     */

    public static void validateMetaDataFromRSP(OnPremTCImageInfo onPremTCMetaData, boolean containsRSPAndCommandXML, 
            boolean validContentsInCommandXML, String imageDir) 
                    throws OnPremisesInvalidWESFileException, StratusObjectNotFoundException, InternalErrorException, IOException {
        
        // This runs before the flags are read, so a missing commandsXml.xml throws here even when
        // the caller's flags already mark the image invalid.
        Path rspFilePath = getRSPFilePath(imageDir);
        
        LOG.info(String.format("The RSP file path calculated is: %s",rspFilePath));
        
        boolean setActive = true;
        String invalidMsg = null;
        
        // Read metadata from the rsp file, or from the properties file when there is no rsp file,
        // only if the commandsXml contents are valid.
        if(validContentsInCommandXML) {
            if(rspFilePath!=null) {
                ImageRSPReader.readFromImageRSP(rspFilePath.toString(),onPremTCMetaData);
            } else {
                Path onPremTCImageInfoPath = Paths.get(imageDir).resolve(ON_PREM_PROPERTIES);
                if(onPremTCImageInfoPath.toFile().exists()) {
                    setImageInfoFromPropertiesFile(onPremTCImageInfoPath,onPremTCMetaData);
                }
            }
        } 
        // The first failing check decides the reason. An active image gets a null reason.
        if (!containsRSPAndCommandXML) {
            setActive = false;
            invalidMsg = INVALID_MISSING_RSP_OR_COMMANDXML;
        } else if(!validContentsInCommandXML) {
            setActive = false;
            invalidMsg = INVALID_DATA_IN_COMMANDXML;
        } else if(!isOSTypeAndVersionPresent(onPremTCMetaData)){
            setActive = false;
            invalidMsg = INVALID_OSTYPE_OR_VERSION_MISSING;
        }

        LOG.info(String.format("The status of rsp file is path: %s, isActive: %s, invalidMsg: %s",rspFilePath, setActive, invalidMsg));
        // Both fields are always written, so a reason from an earlier run is cleared when the
        // image is now active.
        onPremTCMetaData.setInvalidReason(invalidMsg);
        onPremTCMetaData.setIsActive(setActive);
    }

    /**
     * Populate the metadata from properties file found under OnPremTCImageInfo.properties
     * @param onPremTCImageInfoPath - The path of the property file.
     * @param onPremTCMetaData - The object that has to be populated from properties file.
     * @throws IOException
     */
    private static void setImageInfoFromPropertiesFile(Path onPremTCImageInfoPath,OnPremTCImageInfo onPremTCMetaData) throws IOException {
        Properties properties = new Properties();
        InputStream ip = null;
        try {
            ip = new FileInputStream(onPremTCImageInfoPath.toString());
            properties.load(ip);

            String osType = properties.getProperty("osType");
            // Empty or absent properties leave the existing values untouched.
            if (!Strings.isNullOrEmpty(osType)) {
                onPremTCMetaData.setOsType(osType);
            }
            
            String version = properties.getProperty("version");
            if(!Strings.isNullOrEmpty(version)) {
                onPremTCMetaData.setVersion(version);
            }
        } finally {
            // Closed in finally. A close failure is swallowed so it cannot hide an exception from
            // load.
            if(ip!=null) {
                try { 
                    ip.close(); 
                } catch (IOException ignored) { 
                    // Close quietly, no error thrown
                }
            }
        }
    }

    /**
     * Check if osType and version is present for onprem imageinfo.
     * @param onPremTCMetaData the image metadata
     * @return true if both osType and version are non-empty
     */
    public static boolean isOSTypeAndVersionPresent(OnPremTCImageInfo onPremTCMetaData) {
        // Both values must be non-null and non-empty.
        if (onPremTCMetaData.getOsType() != null && !onPremTCMetaData.getOsType().isEmpty()) {
            if (onPremTCMetaData.getVersion() != null && !onPremTCMetaData.getVersion().isEmpty()) {
                return true;
            } else
                return false;
        } else
            return false;
    }

    /**
     * This method gets the abs path to the rspFile. The abs path is built
     * from the folder two levels above the commandsXml file with the rsp
     * extension appended.
     * @param rootDir temporary extraction directory
     * @return rspAbsPath, or null if the rsp file does not exist
     * @throws OnPremisesInvalidWESFileException if the commandsXml file is missing or its parent folder can't be read
     */
    public static Path getRSPFilePath(String rootDir) throws OnPremisesInvalidWESFileException {
        Path commandXMLFile = getCommandXMLPathObject(rootDir);

        Path rspFilePath = null;
        String rspNameWithPath = null;
        if (commandXMLFile != null) {
            try {
                // Get parent of the parent of the command xmlfile to get the rsp file
                // Get the name of the rsp file parent + ".rsp"
                if(commandXMLFile.getParent() != null && commandXMLFile.getParent().getParent() != null)
                    rspNameWithPath = commandXMLFile.getParent().getParent().toString() + RSP_EXTENSION;
            } catch(Exception e) {
                rspNameWithPath = null;
                throw new OnPremisesInvalidWESFileException(String.format("Couldn't get parent folder for file: %s ",COMMANDS_XML));
            }
            
            // A null name from a shallow path fails this check, so the method returns null.
            if(checkIfFileExists(rspNameWithPath)) {
                rspFilePath = Paths.get(rspNameWithPath);
            }
        }
        LOG.debug(String.format("Check if the rsp file exists or not: %s",rspFilePath));

        return rspFilePath;
    }

    /**
     * Get the path to the command xml file
     * @param rootDir the root directory
     * @return the command xml file object path
     * @throws OnPremisesInvalidWESFileException if the command xml file is not found
     */
    public static Path getCommandXMLPathObject(String rootDir) throws OnPremisesInvalidWESFileException {
        Path commandXmlFile = null;
        if (rootDir != null && !rootDir.isEmpty()) {
            Map<String, Path> files = FileUtil.getAllFilesRecursively(rootDir);
            // A null or empty root returns null without a lookup. Otherwise the file must be
            // present or this throws.
            if (files == null || !files.containsKey(COMMANDS_XML)) {
                LOG.info(String.format("The file %s doesn't have commandXml file.", rootDir));
                throw new OnPremisesInvalidWESFileException("The WES image file doesn't have a commandXml file");
            } else {
                commandXmlFile = files.get(COMMANDS_XML);
            }
        }
        return commandXmlFile; 
    }

    /**
     * Constructs the metadata from the directory path where the file is
     * present. Sets it to the onPremTCMetaData.
     * 
     * @param directoryPath directory of the extracted image
     * @param fileName name of the image
     * @param onPremTCMetaData metadata object to populate
     * @param serverUrl server url used for the download url
     * @param downloadUrlSuffix suffix used for the download url
     * @throws FileNotFoundException 
     * @throws OnPremisesInvalidWESFileException 
     */
    public static void getFileDetails(String directoryPath, String fileName, OnPremTCImageInfo onPremTCMetaData, String serverUrl, String downloadUrlSuffix) 
            throws FileNotFoundException, OnPremisesInvalidWESFileException {
        // A null or empty path throws IllegalArgumentException before any field is set.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(directoryPath),
                "The directory path supplied is not valid: " + directoryPath);
        File file = Paths.get(directoryPath).toFile();

        onPremTCMetaData.setName(fileName);
        // Both dates come from the directory's last-modified time, cut to whole seconds. A missing
        // directory reports 0, which gives the epoch.
        onPremTCMetaData.setCreatedDate(TimeUtil.getDateFromLong(file.lastModified()));
        onPremTCMetaData.setModifiedDate(TimeUtil.getDateFromLong(file.lastModified()));
        onPremTCMetaData.setType(StratusConstants.ImageType.OS);
        onPremTCMetaData.setSize(FileUtil.folderSize(file));
                
        String commandXMLSubPath = getSubPathForCommandXML(directoryPath);
        LOG.debug(String.format("The subpath calculated for the commandXml file is: %s",commandXMLSubPath));
        String downloadURL = DownloadUtil.createDownloadURL(commandXMLSubPath,COMMANDS_XML,serverUrl,downloadUrlSuffix);
        onPremTCMetaData.setDownloadUrl(downloadURL);
    }

    /**
     * Get the path below the "valid" directory of the temporary directory to be used for the onprem download url,
     * for e.g. when commandsXml is present in the expanded folder of the zip in:
     * /tmp/extract/upload/valid/org1/log1/rsp/image.rsp/WES-10.0/update/commandsXml.xml
     * the download path will be: org1/log1/rsp/image.rsp/WES-10.0/update
     * @param directoryPath directory of the extracted image
     * @return the sub path of the commandsXml folder below the valid directory
     * @throws OnPremisesInvalidWESFileException 
     */
    private static String getSubPathForCommandXML(String directoryPath) throws OnPremisesInvalidWESFileException {
        Path commandXMLPath = getCommandXMLPathObject(directoryPath);
        
        StringBuilder subPath = new StringBuilder();
        if(commandXMLPath!=null) {
            try {
                String validDir = commandXMLPath.getParent().getFileName().toString().trim();
                // Walks up from the commandsXml folder, prepending one folder name per step, until
                // the next parent is named "valid". Any error, such as having no such ancestor, is
                // logged and the path built so far is returned.
                while (!validDir.equals(VALID_DIR)) {
                    subPath.insert(0, File.separator + commandXMLPath.getParent().getFileName());
                    commandXMLPath = commandXMLPath.getParent();
                    if(commandXMLPath == null) {
                        break;
                    }
                    validDir = commandXMLPath.getParent().getFileName().toString().trim();
                    LOG.debug(String.format("Valid Dir: %s",validDir));
                }
                // Every insert adds a leading separator, and the first one is dropped to make the
                // path relative.
                if (subPath.subSequence(0, 1).equals(File.separator)) {
                    subPath.deleteCharAt(0);
                }
            } catch(Exception e) {
                LOG.error(String.format("Error in getting the path to the commandXML from karaf valid dir: %s",directoryPath),e);
            }
        }
        return subPath.toString();
    }
    
}
