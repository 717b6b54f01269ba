package com.welletro.stratus.filerepo.utils;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.welletro.stratus.common.exception.StratusException;
import com.welletro.stratus.common.service.OnPremTCImageInfo;
import com.welletro.stratus.common.util.ImageRSPReader;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.log4j.Logger;

/**
 * The class provides utility methods for validating and extracing information
 * from an unzipped image folder recieved from
 * {@link com.welletro.stratus.filerepo.resources.FileRepositoryResource}
 * <p>
 */
public class RSPImageUtil {

    private static final Logger LOG = Logger.getLogger(RSPImageUtil.class);

    public static final String RSP_EXTENSION = ".rsp";
    public static final String INVALID_MISSING_RSP = "Missing RSP file";
    public static final String MORE_THAN_ONE_RSP = "More than one RSP file found";
    public static final String INVALID_OSTYPE_MISSING = "OS type information missing in the rsp file";

    private RSPImageUtil() {
    }

    
    /**
     * Checks if exactly one rsp file is present in the unzipped folder.
     *
     * @param imageDir directory with unzipped rsp file. provided by
     *            {@link com.welletro.stratus.filerepo.resources.FileRepositoryResource}
     * @throws StratusException if no rsp file or more than one rsp file is present
     */    
    public static void containsRSPFile(Path imageDir) throws StratusException {
      
        LOG.debug("Checking if RSP file exists");
        Preconditions.checkArgument(imageDir != null);
        getRSPFilePath(imageDir);                 
    }

    /**
     * Validate the metadata from the unzipped rsp file
     *
     * @param imageDir directory with unzipped rsp file. provided by
     *            {@link com.welletro.stratus.filerepo.resources.FileRepositoryResource}
     * @return the metadata read from the rsp file
     * @throws StratusException missing rsp and metadata not null check.
     * @throws IOException if the rsp file cannot be read
     */

    public static OnPremTCImageInfo validateMetaDataFromRSP(Path imageDir)
            throws IOException, StratusException {
        Preconditions.checkArgument(imageDir != null);
        
        // Validate presence of RSP
        Path rspFilePath = getRSPFilePath(imageDir);
        
        LOG.debug(String.format("The RSP file path calculated is: %s",rspFilePath));
        
        OnPremTCImageInfo onPremTCMetaData = new OnPremTCImageInfo();
        ImageRSPReader.readFromImageRSP(rspFilePath.toString(),onPremTCMetaData);
        
        // Check valid metadata values
        if (Strings.isNullOrEmpty(onPremTCMetaData.getOsType())) {
            throw new StratusException(INVALID_OSTYPE_MISSING);
        }
        return onPremTCMetaData;
    }

    /**
     * Get rsp file abs path
     * @param rootDirectory - "valid" directory
     * @return Path of RSP file, guaranteed to be non-null
     * @throws StratusException if an RSP is not found or more than 1 RSP is found
     */
    public static Path getRSPFilePath(Path rootDirectory) throws StratusException {
        Preconditions.checkArgument(rootDirectory != null);
        File[] rspFiles = findRSPFile(rootDirectory);
        if (rspFiles.length == 0) {
            throw new StratusException(String.format("Missing RSP file - %s", rootDirectory));
        }
        if (rspFiles.length > 1) {
            throw new StratusException(String.format("More than one RSP file found - %s", rootDirectory));
        }
        return Paths.get(rspFiles[0].toURI());
    }
        
    
    /**
     * This method gets the relative path to the rspFile, made of the rsp
     * file's parent directory name and the file name, e.g.
     * {@code order1234/oscfg.rsp}
     * 
     * @param rspFile path of the rsp file, e.g.
     *            {@code /abc/xyz/valid/subdir/order1234/oscfg.rsp}
     * @return parent directory name joined with the rsp file name
     */
    public static String getRelRspFilePath(Path rspFile) {
        Preconditions.checkArgument(rspFile != null);
       
        Path file = rspFile.getFileName();
        return  rspFile.getName(rspFile.getNameCount()-2).resolve(file).toString();
    }

    /**
     * Finds all rsp files in the given directory
     * 
     * @param dirName root directory
     * @return an array of files
     */
    private static File[] findRSPFile(Path dirName) {
        Preconditions.checkArgument(dirName != null);
        File dir = dirName.toFile();

        return dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(RSP_EXTENSION);
            }
        });

    }

}
