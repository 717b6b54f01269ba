/*
 * Shared helpers for listeners that unpack image archives. extractImageFile clears and recreates a
 * temporary directory, then extracts into it. handleErrorAndCleanup records a failure as text in
 * an invalid-file directory, then deletes the temporary directory and the source file through
 * cleanup. The class holds no state beyond its logger.
 */
package com.welletro.stratus.filerepo.eventListener;

import com.google.common.collect.Lists;
import com.welletro.stratus.common.exception.StratusException;
import com.welletro.stratus.filerepo.utils.FileUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import net.sf.sevenzipjbinding.SevenZipException;

import org.apache.log4j.Logger;

public abstract class BaseListener {
    private static final Logger LOG = Logger.getLogger(BaseListener.class);

    /**
     * Extracts an image file.
     * @param tempDir
     * @param file
     * @throws SevenZipException
     * @throws IOException
     * @throws StratusException
     */
    protected void extractImageFile(Path tempDir, Path file)
            throws SevenZipException, IOException, StratusException {
        LOG.info(String.format("Extracting file %s", file));
        String tempDirName = tempDir.toString();
        String fileName = file.toString();
        //deleting any old files that may be present .Free the space
        FileUtil.deleteFile(tempDirName);
        // Creation happens only when the directory is absent after the delete.
        // Files.createDirectory needs the parent to exist already.
        if (tempDir != null && !tempDir.toFile().exists()) {
            tempDir = Files.createDirectory(tempDir);
        }
        // Extraction uses the string captured before the reassignment above, so the reassigned
        // tempDir only affects the log message.
        FileUtil.extract(fileName, tempDirName);
        LOG.info(String.format("Done exracting file %s to directory %s", file, tempDir));
    }

    /**
     * Handles the errors in extracting image file and writes them to an invalid file in invalidDir
     * @param error
     * @param ex
     * @param file
     * @param tempDir
     * @param invalidDir
     */
    protected void handleErrorAndCleanup(String error, Exception ex, Path file, Path tempDir, Path invalidDir) {

        LOG.error(String.format("Error: %s , File: %s", error, file), ex);
        // The first line is the caller's message; the exception message, which may be null,
        // follows it.
        List<String> lines = Lists.newArrayList(error);
        if (ex != null) {
            lines.add(ex.getMessage());
        }

        String newfilename = FileUtil.getInvalidFileName(file.toFile());
        Path newfileAbsPath = invalidDir.resolve(newfilename);
        try {
            // CREATE with APPEND adds lines to an existing invalid file rather than overwriting
            // it, so repeated failures for the same name accumulate.
            Files.write(newfileAbsPath, lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND);
        } catch (IOException e) {
            // A write failure is only logged, and cleanup still runs.
            LOG.error("Could not create invalid image file", e);
        }

        // The source file is deleted after its error is recorded.
        cleanup(tempDir, file);

    }

    protected void handleErrorAndCleanup(String error, Exception ex, Path file, Path invalidDir) {
        // Passing a null temporary directory makes cleanup delete only the source file.
        handleErrorAndCleanup(error, ex, file, null, invalidDir);
    }

    protected void cleanup(Path tempDir, Path file) {
        LOG.debug(String.format("Cleaning up files: %s and %s ", tempDir, file));

        // Either argument may be null and is then skipped.
        if (tempDir != null) {
            FileUtil.deleteFile(tempDir.toString());
        }

        if (file != null) {
            FileUtil.deleteFile(file.toString());
        }

    }

}
