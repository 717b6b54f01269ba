/*
 * Static file-system helpers for a file repository: creating, sizing, listing, moving, deleting
 * and extracting files and folders. The delete-protection pair walks a tree and adds, or later
 * removes, an inherited DENY entry for DELETE and DELETE_CHILD given to the Everyone principal,
 * which is found by its SID; deleteFile and deleteDirectory remove that entry before each delete.
 * moveFile first waits in waitUntilFileModificationDone until the source stops growing, has aged
 * and can be opened for writing. It then renames the source to a free name from
 * generateNewNameIfFileExists, or else moves directory entries one by one. extract streams every
 * item of an archive through the nested callback into files below a target folder.
 */
package com.welletro.stratus.filerepo.utils;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.sun.jna.platform.win32.Advapi32Util;
import com.welletro.stratus.common.exception.StratusException;
import com.welletro.stratus.common.util.CommonFileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.DirectoryStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryFlag;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.UserPrincipal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.sevenzipjbinding.ExtractAskMode;
import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IArchiveExtractCallback;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import org.apache.commons.io.FileUtils;

import org.apache.log4j.Logger;

/**
 * Common functions for I/O handling
 */
public final class FileUtil extends CommonFileUtil {

	private static final Logger LOG = Logger.getLogger(FileUtil.class);
	private static final int ONE_SEC = 1000;
	/**
	 * Timings are in milliseconds: CHECK_INTERVAL (15 s) is the minimum age of the last-modified
	 * stamp, and CHANGED_SINCE (30 s) is how long the size must stay the same before a wait can
	 * end.
	 */
	private static final int CHECK_INTERVAL = 15 * ONE_SEC;
	private static final int CHANGED_SINCE = 30 * ONE_SEC;
	/**
	 * SID used to find the Everyone account; the account name resolved from it, not a fixed
	 * string, is what the file system's principal lookup receives.
	 */
	private static final String EVERYONE_SID = "S-1-1-0";

    /**
	 * @param dirToCreate is path to create
	 * @return true if path created successfully
	 */
	public static boolean createDir(Path dirToCreate) {

		Preconditions.checkArgument(dirToCreate != null);

		File checkFolder = dirToCreate.toFile();
		// Returns false both when the folder already exists and when mkdirs fails, so false does
		// not by itself mean an error.
		if (!checkFolder.exists()) {
			return checkFolder.mkdirs();
		}
		return false;
	}
	
	/**
	 * Set the undeletable flag recursively for all the files in the given path 
	 * 
	 * @param file
	 */
	public static void setUndeletableFileAttributes(Path file) {
		Preconditions.checkArgument(file != null);
		
		// A null principal means the lookup failed and was already logged; the tree is then left
		// unchanged and no exception is thrown.
		UserPrincipal userPrincipal = getEveryoneUserPrincipal(file);
		if(userPrincipal != null) {
			denyAccess(userPrincipal, file);
		}		
	}
	
	/**
	 * Deny delete access for the given user on given folder.
	 * This is done recursively for all the files under the given folder
	 * 
	 * @param user
	 * @param folder
	 */
	private static void denyAccess(final UserPrincipal user, Path folder) {
		try {
			// Directories, before their children, and files all get the entry, so each node
			// carries it directly as well as by inheritance from its parent.
			Files.walkFileTree(folder, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult preVisitDirectory(Path dir,
						BasicFileAttributes attrs) throws IOException {
					deny(dir);
					return FileVisitResult.CONTINUE;
				}
				
				@Override
				public FileVisitResult visitFile(Path file,
						BasicFileAttributes attrs) throws IOException {
					deny(file);
					return FileVisitResult.CONTINUE;
				}
				
				private void deny(Path path) throws IOException {
					AclFileAttributeView aclAttr = Files.getFileAttributeView(path,
							AclFileAttributeView.class);
					AclEntry entry = createDenyACLEntry(user);
					List<AclEntry> acl = aclAttr.getAcl();
					// Inserting at index 0 puts the DENY entry before any ALLOW entries already in
					// the list. Calling this again on the same tree adds another identical entry;
					// grant removes every matching one.
					acl.add(0, entry);
					aclAttr.setAcl(acl);
				}

				private AclEntry createDenyACLEntry(
						UserPrincipal userPrincipal) {
					// Inherited DENY entry for delete and delete-child
					Set<AclEntryFlag> flags = EnumSet.of(AclEntryFlag.FILE_INHERIT,
							AclEntryFlag.DIRECTORY_INHERIT);
					Set<AclEntryPermission> permissions = EnumSet
							.of(AclEntryPermission.DELETE, AclEntryPermission.DELETE_CHILD);
					AclEntry.Builder builder = AclEntry.newBuilder();
					builder.setFlags(flags);
					builder.setPermissions(permissions);
					builder.setPrincipal(userPrincipal);
					builder.setType(AclEntryType.DENY);
					AclEntry entry = builder.build();
					return entry;
				}

			});
		} catch (IOException e) {
			// An I/O failure on any node ends the walk; nodes visited before it keep the new entry
			// and later nodes are untouched.
			LOG.error("Unable to deny delete access for "+folder.toString()+" to "+user.getName(),e);
		}
	}
	
	/**
	 * Reverses setUndeletableFileAttributes over the whole tree; deleteFile and deleteDirectory
	 * call it on each item right before deleting it.
	 */
	public static void setDeletableFileAttributes(Path file) {
		Preconditions.checkArgument(file != null);
		
		UserPrincipal userPrincipal = getEveryoneUserPrincipal(file);
		if(userPrincipal != null) {
			grantDeleteAccess(userPrincipal, file);
		}
	}
	
	private static UserPrincipal getEveryoneUserPrincipal(final Path file) {
		Preconditions.checkArgument(file != null);
		
		UserPrincipal userPrincipal = null;
		try {
			// Any exception here, including one from the native lookup, is caught and logged, and
			// the method returns null.
			Advapi32Util.Account everyoneAccount = Advapi32Util.getAccountBySid(EVERYONE_SID);
			if (everyoneAccount != null) {
				userPrincipal = file.getFileSystem().getUserPrincipalLookupService()
						.lookupPrincipalByName(everyoneAccount.name);
			}
		} catch (Exception e) {			
			LOG.warn(String.format(
					"Error in looking up principal 'Everyone', unable to set permissions on file: %s, reason: %s",
					file, e.getMessage()));
		}
		return userPrincipal;
	}

	private static void grantDeleteAccess(final UserPrincipal userPrincipal, Path folder) {
		try {
			Files.walkFileTree(folder, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult preVisitDirectory(Path dir,
						BasicFileAttributes attrs) throws IOException {
					grant(dir);
					return FileVisitResult.CONTINUE;
				}
				
				@Override
				public FileVisitResult visitFile(Path file,
						BasicFileAttributes attrs) throws IOException {
					grant(file);
					return FileVisitResult.CONTINUE;
				}
				
				private void grant(Path file) throws IOException {
					AclFileAttributeView aclAttr = Files.getFileAttributeView(file,
							AclFileAttributeView.class);
					List<AclEntry> aclList = aclAttr.getAcl();
					Set<AclEntryPermission> permissions = EnumSet.of(AclEntryPermission.DELETE,
							AclEntryPermission.DELETE_CHILD);
					
					// An entry is removed only when principal, DENY type and the exact permission
					// set {DELETE, DELETE_CHILD} all match; flags are not compared, and deny
					// entries with other permission sets stay.
					for(Iterator<AclEntry> iterator = aclList.iterator(); iterator.hasNext();) {
						AclEntry acl = iterator.next();
						if(acl.principal().equals(userPrincipal) && acl.type() == AclEntryType.DENY && acl.permissions().equals(permissions)) {
							iterator.remove();
						}
					}
					
					// The filtered list is written back even when nothing was removed.
					aclAttr.setAcl(aclList);
				}

			});
		} catch (IOException e) {
			LOG.error("Unable to grant access for "+folder.toString()+" to "+userPrincipal.getName(),e);
		}
	}
	
	
	/**
	 * Blocks until the given file/folder has stopped changing in size, has not been
	 * modified for a while and can be opened for writing.
	 * 
	 * @param file : filewithPath whose copy to be checked for completion
	 * @return always true
	 */
	public static synchronized boolean waitUntilFileModificationDone(Path file) { 

		// Only a null or one-character path skips the wait; otherwise the method returns only once
		// the loop ends, with no upper bound on how long that takes.
		boolean alreadyDone = true;

		if (file != null && file.toString().length() > 1) {

			long lastModified = 0;
			long currentTime = 0;
			long timeDiff = 0;
			long fileSize = getSize(file.toFile());

			long initialTime = System.currentTimeMillis();
			long hasNotChangedSince = 0;

			if (file != null) {
				// Example with a copy whose size is already stable: each pass sleeps about 10 s,
				// so hasNotChangedSince reaches about 10, 20 and then 30 s, and the earliest exit
				// is the third pass, provided the last-modified stamp is at least 15 s old and the
				// file opens for writing. Any size change resets the 30 s count.
				do {

					try {
						// Wait for some time for the folder size to change, if there is any change.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						// An interrupt only shortens this pass; the loop keeps checking
						// afterwards.
						LOG.error("Thread interrupted !!", e);
					} 

					long currentfileSizeNow = getSize(file.toFile());
					long timeNow = System.currentTimeMillis();

					if (currentfileSizeNow == fileSize) {
						hasNotChangedSince = (timeNow - initialTime);
					} else { // Size has changed
						// Store the size and start the time again
						fileSize = currentfileSizeNow;
						initialTime = timeNow;
						hasNotChangedSince = 0;
					}
					
					// For a folder this is the folder's own stamp, which changes when entries are
					// added or removed rather than when a file inside is rewritten.
					lastModified = file.toFile().lastModified();            	
					currentTime = System.currentTimeMillis();            
					timeDiff = currentTime-lastModified;
					LOG.debug(String.format("File copying: time elapsed: %d, checkinterval: %d, currentfileSizeNow: %d, hasNotChangedSince: %d", timeDiff, CHECK_INTERVAL, currentfileSizeNow, hasNotChangedSince));

				} while (timeDiff < CHECK_INTERVAL || hasNotChangedSince <  CHANGED_SINCE || !isFileCompletelyWritten(file));

				LOG.info(String.format("Done copying the file: %s",file));

			}

		}
		return alreadyDone;    	
	}

	/**
	 * Folders are summed recursively while files use their length; a missing file gives 0 through
	 * File.length.
	 */
	private static long getSize(File file) {

		long size = 0;
		if (file.isDirectory()) {
			size = getFolderSize(file);
		} else {
			size = file.length();
		}
		return size;
	}
	
	/**
	 * Adds the lengths of the regular files at every depth below dir; folders themselves add
	 * nothing.
	 */
	private static long getFolderSize(File dir) {
	    long size = 0;
	    for (File file : dir.listFiles()) {
	        if (file.isFile()) {
	            size += file.length();
	        } else
	            size += getFolderSize(file);
	    }
	    return size;
	}
	
	/**
	 * Checks whether the file can be opened for writing, i.e. no other process
	 * holds it. The opened stream is closed again right away.
	 * 
	 * @param pfile
	 * @return true if the file is a directory, does not exist or could be opened for writing, false otherwise
	 */
	private static boolean isFileCompletelyWritten(Path pfile) {

		// Directories are not probed and count as finished at once.
		if (pfile.toFile().isDirectory()) {	return true;	}			

		boolean gotLock = false; 
		
		if(pfile != null) {
			
			File file = pfile.toFile();

			if(!file.exists()) {
				gotLock = true;
			}
			
			RandomAccessFile stream = null;

			try {

				if(file.exists()) {
					// Opening in rw mode fails when the file cannot be opened for writing, for
					// example while another process holds it; the stream is only a probe and is
					// closed in finally.
					stream = new RandomAccessFile(file, "rw");	
					gotLock = true;
				}

			} catch (Exception e) {
				LOG.debug(String.format("Cannot get a lock on file - error: %s", e.getLocalizedMessage()));
				gotLock = false;
			} finally {
				if (stream != null) { 
					try { 
						stream.close();
					} catch (IOException e) {
						LOG.error(String.format("Exception during closing file %s", file.getName()));
					}
				}
			}
		}

		return gotLock;
	}

	/**
	 * Accepts Path name and returns the files below it, keyed by file name.
	 * 
	 * @param dirPath
	 */
	public static Map<String, Path> getAllFilesRecursively (String dirPath) { 

		// An empty map comes back for a null or empty path and when listing fails, so callers
		// cannot tell these cases from an empty folder.
		Map<String, Path> fileTree = Maps.newHashMap();

		try {
			if (dirPath != null && dirPath.length() > 0) {
				fileTree = listFileTree(Paths.get(dirPath));
			}
		} catch (Exception e) {
			LOG.error(String.format("Error getting the list of files from %s", dirPath), e);
		}

		LOG.info(String.format("%d of files found in %s", fileTree.size(), dirPath));

		return fileTree;
	}

	/**
	 * Accepts Path and returns the files below it recursively, keyed by file name
	 * 
	 * @param dir
	 */
	public static Map<String, Path> listFileTree(final Path dir) {

		Map<String, Path> fileTree = Maps.newHashMap();

		// Keys are bare file names, so two files with the same name in different subfolders
		// collapse into one entry, and which path wins depends on listFiles order.
		if (dir != null && dir.toFile() != null) {

			File files[] = dir.toFile().listFiles();
			for (File entry : files) {
				if (entry.isFile()) {
					fileTree.put(entry.getName(), entry.toPath());
				} else {
					// Anything that is not a regular file is recursed into as a folder.
					fileTree.putAll(listFileTree(entry.toPath()));
				}
			}

		}

		return fileTree;
	}

	/**
	 * Accepts list of files to be checked for global lock.
	 * Please note, we are checking for the global lock of files here not thread lock
	 * 
	 * @param files
	 * @return false if the list is empty or a file could not be opened for writing, true otherwise
	 */
	public static boolean areFilesCompletelyWritten(List<Path> files) {

		// gotLock holds the result for the last file examined, and the loop stops at the first
		// file that cannot be opened. Example: [a free, b locked, c] gives true after a, false at
		// b, and c is never checked.
		boolean gotLock = false; 

		if(files != null && files.size() > 0 ) {

			for (Path pfile : files) {

				File file = pfile.toFile();

				// A file that does not exist counts as written.
				if(!file.exists()) {
					gotLock = true;
				}

				RandomAccessFile stream = null;

				try {

					if(file.exists()) {
						stream = new RandomAccessFile(file, "rw");	
						gotLock = true;
					}

				} catch (Exception e) {
					LOG.info(String.format("Following file is LOCKED at present: %s", file));
					gotLock = false;
					break;
				} finally {
					if (stream != null) { 
						try {
							stream.close();
						} catch (IOException e) {
							LOG.error(String.format("Exception during closing file: %s", file.getName(), e));
						}
					}
				}
			}
		}

		return gotLock;
	}    

	/**
	 * Accepts String file name and returns the file name without extension.
	 * This is for making the backupfile name with an extension "txt", all the time.
	 * 
	 * @param file
	 */
	public static String getFileNameWithoutExtension(File file) {

		String fileName = file.getName();

		// pos > 0 keeps names that start with a dot whole: '.config' stays as is, while
		// 'data.tar.gz' becomes 'data.tar'.
		int pos = fileName.lastIndexOf(".");
		if (pos > 0) {
			fileName = fileName.substring(0, pos);
		}

		return fileName;

	}

	public static boolean deleteFile(String fileNameWithPath) {
		// Starts as true, so a null, one-character or non-existent path reports success without
		// deleting anything.
		boolean fileDeleted = true;
		try {
			if (fileNameWithPath != null && fileNameWithPath.length() > 1) {
				File f = new File(fileNameWithPath);
				if (f.exists()) {
					if (f.isDirectory()) {
						fileDeleted = deleteDirectory(f);
					} else {
						// The Everyone DENY entry set by setUndeletableFileAttributes would block
						// the delete, so it is removed first.
						setDeletableFileAttributes(Paths.get(f.toURI()));
						fileDeleted = f.delete();
						LOG.info(String.format("The following file is being deleted: %s", fileNameWithPath));
					}
				}
			}
		} catch (StratusException | IOException e) {
			LOG.error(String.format("Error occurred in deleting file %s", fileNameWithPath), e);
			fileDeleted = false;
		}
		return fileDeleted;
	}

	// Accepts folder name and returns the size of the folder recursively.
	public static long folderSize(File directory) {

		// Same sum as getSize, but a null or missing argument gives 0 and a plain file gives its
		// own length.
		long length = 0;
		if (directory != null && directory.exists()) {
			if (directory.isFile()) {
				length = directory.length();
			} else {
				for (File file : directory.listFiles()) {
					if (file.isFile())
						length += file.length();
					else
						length += folderSize(file);
				}				
			}
		}
		return length;
	}

	/**
	 * Delete the directories recursively.
	 */
	private static boolean deleteDirectory(File path) throws IOException, StratusException {

		if (path.exists()) {
			File[] files = path.listFiles();
			// Children are emptied depth first so the folder is empty when its own delete runs;
			// results for individual children are ignored, and only the final delete of path
			// decides the return value.
			for (int i = 0; i < files.length; i++) {
				if (files[i] != null) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						setDeletableFileAttributes(Paths.get(files[i].toURI()));
						files[i].delete();
					}
				}
			}
		}
		
		// The folder's own DENY entry is removed after its contents are handled, right before
		// deleting it.
		setDeletableFileAttributes(Paths.get(path.toURI()));
		return (path.delete());
	}


	/**
	 * Given absolute file name, reads the entire file into single string.
	 * 
	 * @param fileNameWithPath
	 */
	public static String readFileAsString(String fileNameWithPath) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		try {

			String sCurrentLine;

			// FileReader uses the platform default charset. Each line gets the system line
			// separator, so the result ends with one even if the file did not, and after a read
			// error the text read so far is returned.
			br = new BufferedReader(new FileReader(fileNameWithPath));

			while ((sCurrentLine = br.readLine()) != null) {
				sb.append(sCurrentLine);
				sb.append(System.lineSeparator());
			}

		} catch (IOException e) {
			LOG.error(String.format("Exception occurred while reading the file %s , %s ", fileNameWithPath, e.getMessage()));
		} finally {
			try {
				if (br != null)br.close();
			} catch (IOException ex) {}
		}

		return sb.toString();

	}

	public static synchronized Path moveFile(String sourceFile, String destinationFolder) {				

		// Stays null only when the source is missing or an exception is thrown before a name is
		// chosen; otherwise the chosen destination is returned even if the move itself failed.
		Path destinationDir = null;
		File file = new File(sourceFile);

		if(file.exists()) {

			try {

				createDataFolderIfRequired(destinationFolder);

				// This is the full target path (the source name placed under destinationFolder,
				// with a numeric suffix if taken), not just the folder.
				destinationDir = generateNewNameIfFileExists(destinationFolder, sourceFile);
				LOG.info(String.format("destination file: %s", destinationDir.getFileName()));

				/*
				 * Before moving, make sure the source is done copying and
				 * available to move....
				 */
				Path pathToCheckFileStatus = Paths.get(sourceFile);
				// The nested call re-enters the class lock this method already holds, so other
				// threads' moves and extractions wait until the source settles.
				waitUntilFileModificationDone(pathToCheckFileStatus);
				
				// File.renameTo can fail, for instance across file systems; the fallback below
				// then runs.
				boolean fileRenamed = file.renameTo(destinationDir.toFile());
				LOG.info(String.format("The file move operation status: %s", fileRenamed));
				Path sourceDir = Paths.get(sourceFile);
				
				// Rename failed, move the directory entries one by one
				if(!fileRenamed){
				  // The fallback treats the source as a directory and moves each entry into
				  // destinationDir, which moveToDirectory creates when missing; for a plain source
				  // file newDirectoryStream throws and only a log line results. The emptied source
				  // folder is left in place.
				  try(DirectoryStream<Path> directoryStream = Files.newDirectoryStream(sourceDir)) {
				    for (Path path : directoryStream) {
				      FileUtils.moveToDirectory(path.toFile(), destinationDir.toFile(), true);
				    }
				  }
				  catch(IOException ex) {
				    LOG.error(String.format("Error moving directory src: %s, dest: %s, exception: %s", sourceFile, destinationDir.toString(), ex.getLocalizedMessage()));
				  }		
				}

				// Now make sure that it exist there...
				if (destinationDir != null && destinationDir.toFile().exists()) {
					LOG.info(String.format("Move sucess on Dir: %s", destinationDir.toString()));
				} else {
					LOG.info(String.format("Move failed to the the destination Dir: %s", destinationDir));
				}

			} catch (Exception e) {
				LOG.error(String.format("Error moving file from source: %s to destination: %s", sourceFile, destinationFolder), e);
			}
		} else {
			LOG.info(String.format("The file/dir doesn't exist: %s", sourceFile));
		}

		return destinationDir;
	}

    private static void createDataFolderIfRequired(String dirToCreate) {
        File checkFolder = new File (dirToCreate);
        if (!checkFolder.exists()) {    	
            if (checkFolder.mkdirs()) {
                LOG.info("Directory is created! " + dirToCreate);
            } else {
                LOG.error("Failed to create directory! " + dirToCreate);
            }
        }        
    }

    /**
     * Example on a system whose separator is '/': dir 'out' and fileName 'in/report.csv' give
     * 'out/report.csv'; if that exists, 'out/report.csv_1', 'out/report.csv_2' and so on are
     * tried, with the suffix after any extension, and the first free name is returned.
     */
    public static Path generateNewNameIfFileExists(String dir, String fileName) {
		
		// Place the file name (without any directory part) under dir
		String passedFileNameWithPath = fileName; 
		
		if (fileName != null && !fileName.contains(File.separator)) {
			passedFileNameWithPath = dir + File.separator + fileName; 
		} else {
			passedFileNameWithPath = dir + File.separator + fileName.substring(fileName.lastIndexOf(File.separator) + 1); 
		}

		String newNameWithPath = passedFileNameWithPath;

		// An empty fileName skips the free-name search and yields dir followed by a separator.
		if (fileName != null && !fileName.isEmpty()) {

			File fileThere = new File(newNameWithPath);

			if (fileThere.exists()) {
				int i = 0;
				do {
					i++;
					newNameWithPath = passedFileNameWithPath + "_" + i;
				} while (new File(newNameWithPath).exists());  // Keep trying with new number to rename as long as it exists

				LOG.info(String.format("This new name is good, it doesn't exist: %s", newNameWithPath));   	        	
			}

		} else {

			LOG.error(String.format("Not a valid fileName: %s", fileName));

		}

		Path newPath = Paths.get(newNameWithPath);
		LOG.info(String.format("the newPath: %s", newPath));

		return newPath;
	}
	
	public static synchronized void extract(String file, String extractPath) throws SevenZipException, IOException {
		
    	// The null format argument lets the library detect the archive type, and the null index
    	// list with test mode off extracts every item. The archive and then the file are closed in
    	// finally whether or not extraction succeeded, and errors still reach the caller.
    	IInArchive inArchive = null;
    	RandomAccessFile randomAccessFile = null;

    	try {
    		randomAccessFile = new RandomAccessFile(new File(file), "r");
    		inArchive = SevenZip.openInArchive(null,
    				new RandomAccessFileInStream(randomAccessFile));
    		inArchive.extract(null, false,
    				new CustomExtractCallback(inArchive, extractPath));
    	} finally {
    		if (inArchive != null) {
    			inArchive.close();
    		}
    		if (randomAccessFile != null) {
    			randomAccessFile.close();
    		}
    	}
    }

	/**
	 * Target paths are built by plain string concatenation, so the base needs a trailing
	 * separator: 'out' plus 'a/b.txt' would otherwise give 'outa/b.txt'. Null and empty strings
	 * pass through unchanged.
	 */
	private static String ensurePathEndsWithSlash(String path) {
        if (path != null && path.length() > 0 && !path.endsWith(File.separator)) {
            path += File.separator;
        }
        return path;
    }
    /**
     * See IArchiveExtractCallback
     */
    private static class CustomExtractCallback implements IArchiveExtractCallback {
        /**
         * The library calls getStream once per archive item; the returned stream writes that
         * item's data to a file under extractPath named by the item's PATH property.
         */
        private final IInArchive inArchive;
        private final String extractPath;

        public CustomExtractCallback(IInArchive inArchive, String extractPath) {
            this.inArchive = inArchive;
            this.extractPath = ensurePathEndsWithSlash(extractPath);
        }

        public ISequentialOutStream getStream(final int index, ExtractAskMode extractAskMode)
                throws SevenZipException {
            return new ISequentialOutStream() {
                // false for the first chunk so an existing file is overwritten, then true so later
                // chunks of the same item are added after it.
                private boolean append;

                public int write(byte[] data) throws SevenZipException {
                    // The target is resolved again for each chunk; the folder and empty-file
                    // creation below only does work on the first.
                    String filePath = inArchive.getStringProperty(index, PropID.PATH);
                    File path = new File(extractPath + filePath);
         
                    try {
                    	// Reject archive entries that would end up outside the extraction folder
                    	if (extractPath != null && !path.getCanonicalPath()
                    			.startsWith(new File(extractPath).getCanonicalPath() + File.separator)) {
                    		LOG.error("Archive entry outside of extraction folder: " + filePath);
                    		throw new SevenZipException();
                    	}
                    	if(!path.getParentFile().exists()) {
                    		path.getParentFile().mkdirs();
                    	}
                    	if(!path.exists()) {
                    		path.createNewFile();
                    	}
                    } catch (IOException e) {
                    	LOG.error("IOException while extracting "+filePath,e);
                    	// Throwing SevenZipException is how this stream reports a failure back to
                    	// the extraction call.
                    	throw new SevenZipException();
                    }
                    
                    try (FileOutputStream fos = new FileOutputStream(path,append)) {
                        fos.write(data);
                        append = true;
                    } catch (IOException e) {
                    	LOG.error("IOException while extracting "+filePath,e);
                    	throw new SevenZipException();
                	}
                    return data.length; // Return amount of proceed data
                }
            };
    }

    /**
     * Progress totals, preparation and per-item results are not tracked.
     */
    public void setTotal(long total) throws SevenZipException {
    	// Empty
    }

    public void setCompleted(long complete) throws SevenZipException {
    	// Empty
    }

    public void prepareOperation(ExtractAskMode extractAskMode) throws SevenZipException {
    	// Empty
    }

    public void setOperationResult(ExtractOperationResult extractOperationResult) throws SevenZipException {
    	// Empty
    }
}

    /**
     * Path.resolve returns dir unchanged when it is absolute, so only relative entries land under
     * basePath: base '/repo' with 'in' gives '/repo/in'.
     */
    public static ImmutableList<Path> getAbsPath(Path basePath, ImmutableList<Path> watchedDirectories) {
		
		List<Path> abPaths = Lists.newArrayList();
		
		for (Path dir : watchedDirectories) {
			abPaths.add(basePath.resolve(dir));
		}

		return ImmutableList.copyOf(abPaths);
		
	}
    
	public static List<Path> getDirectoryList(String directory) {
        
		// Lists only immediate subdirectories, in directory-stream order; a null or empty name
		// fails here with IllegalArgumentException, while an I/O error is logged and returns the
		// entries gathered so far.
		Preconditions.checkArgument( ! Strings.isNullOrEmpty(directory) );
		
		List<Path> fileNames = Lists.newArrayList();
        
        try (DirectoryStream<Path> directoryStream = 
                 Files.newDirectoryStream(Paths.get(directory))) {
             for (Path path : directoryStream) {
                 if ( path != null && path.toFile().isDirectory() ) {
                     fileNames.add(path);
                 } 
             }
        } catch (IOException ex) {
            LOG.error("ERROR obtaining the file list under directory: "+directory, ex);
        }  
        return fileNames;
    }

	public static String getInvalidFileName(File file) {
		// Example: 'report.csv' becomes 'report_' followed by the 14-digit local time stamp, year
		// down to second, and '.txt'; two calls within the same second give the same name.
		DateTimeFormatter timeStampPattern = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
		String timestamp = timeStampPattern.format(LocalDateTime.now());
		
		return getFileNameWithoutExtension(file)+"_"+timestamp+".txt";
	}

}
