/*
 * Checks the OS image jobs. A zip dropped into the zipped folder must be unpacked into the valid
 * folder, even when that folder is on another file store. It must then be reported active, with
 * the OS type and version from its rsp file and a commandsXml download URL. Broken zips must each
 * end as a reason file in the invalid folder and raise no event. Deleting an image from the valid
 * folder must report it inactive with a fixed reason.
 */
package com.welletro.stratus.filerepo;

import com.welletro.stratus.common.service.OnPremTCImageInfo;
import com.welletro.stratus.filerepo.event.FileEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

/**
 * OS images: zips dropped into the OS zipped folder, and image folders in the OS valid folder.
 */
public class OsImageJobsTest extends RepositoryTestBase {

    @Test
    public void zippedImageIsMovedToValidAndReported() throws Exception {
        watch();
        // A listed size of 14 matches the 14-byte image.wim that writeOsImage writes, so this
        // image is expected to be valid.
        Path image = writeOsImage(temp.newFolder("made").toPath(), "wes1", rsp("WES7", "10.0.1"), 14);
        dropZip(image, dir(conf.getOsZipDir()));

        FileEvent event = nextEvent();
        OnPremTCImageInfo info = event.getFileData().getWesImageFiles().get("wes1");
        assertTrue(info.getIsActive());
        assertEquals("WES7", info.getOsType());
        assertEquals("10.0.1", info.getVersion());
        // The folder in filePath is URL-encoded: wes1/WES10/update becomes wes1%2FWES10%2Fupdate.
        assertEquals(SERVER_URL + "/download/osImages?filePath=wes1%2FWES10%2Fupdate&fileName=commandsXml.xml",
                info.getDownloadUrl());
        assertEquals(repository, event.getRepoBase());
        assertTrue(Files.isRegularFile(dir(conf.getOsValidDir()).resolve("wes1/WES10/update/image.wim")));
        // Both the dropped zip and its temporary extraction must be gone afterwards.
        assertEquals(Collections.emptyList(), list(dir(conf.getOsZipDir())));
        assertEquals(Collections.emptyList(), list(dir(conf.getOsTempDir())));
    }

    @Test
    public void zippedImageIsMovedToAValidFolderOnAnotherVolume() throws Exception {
        // /dev/shm stands in for another volume; assumeTrue skips the test where it is absent or
        // shares a file store with the temporary folder.
        Path otherVolume = Paths.get("/dev/shm");
        assumeTrue(Files.isDirectory(otherVolume)
                && !Files.getFileStore(otherVolume).equals(Files.getFileStore(temp.getRoot().toPath())));
        Path otherDir = Files.createTempDirectory(otherVolume, "valid");
        try {
            Path valid = dir(conf.getOsValidDir());
            Files.createDirectories(valid.getParent());
            // The valid folder is a symbolic link into the other volume and is made before
            // watch(), so moving the image into it must cross file stores.
            Files.createSymbolicLink(valid, otherDir);
            watch();
            dropZip(writeOsImage(temp.newFolder("made").toPath(), "wes1", rsp("WES7", "10.0.1"), 14),
                    dir(conf.getOsZipDir()));

            // Waits for the zipped folder to empty rather than for the event, then checks the
            // files and the event.
            assertEquals(Collections.emptyList(), awaitEntries(dir(conf.getOsZipDir()), 0));
            assertTrue(Files.isRegularFile(otherDir.resolve("wes1/WES10/update/image.wim")));
            assertTrue(nextEvent().getFileData().getWesImageFiles().get("wes1").getIsActive());
        } finally {
            // The other volume's folder lies outside the TemporaryFolder rule, so it is removed
            // here.
            FileUtils.deleteDirectory(otherDir.toFile());
        }
    }

    @Test
    public void badZipsEndInInvalidWithTheirReason() throws Exception {
        watch();
        Path made = temp.newFolder("made").toPath();
        Path zipped = dir(conf.getOsZipDir());
        // Listing 15 bytes for the 14-byte image.wim gives the size mismatch behind the first
        // expected reason.
        dropZip(writeOsImage(made, "badsize", rsp("WES7", "10.0.1"), 15), zipped);
        Path noXml = writeOsImage(made, "noxml", rsp("WES7", "10.0.1"), 14);
        Files.delete(noXml.resolve("WES10/update/commandsXml.xml"));
        dropZip(noXml, zipped);
        dropZip(writeOsImage(made, "noversion", rsp("WES7", null), 14), zipped);
        Path noTags = writeOsImage(made, "notags", rsp("WES7", "10.0.1"), 14);
        // A commandsXml.xml without the download tags replaces the valid one.
        write(noTags.resolve("WES10/update/commandsXml.xml"), "<?xml version=\"1.0\"?>\n<commands/>\n");
        dropZip(noTags, zipped);
        // A file named .zip that is not an archive.
        Files.write(zipped.resolve("notzip.zip"), "not an archive".getBytes());

        // Five zips are expected, so awaitEntries allows up to 5 × 240 s.
        List<String> invalid = awaitEntries(dir(conf.getOsInvalidDir()), 5);
        assertEquals(5, invalid.size());
        // Rows follow the sorted file names; the first element is the name prefix, and each later
        // element must appear in the reason text.
        String[][] expected = {
            {"badsize_", "Invalid file", "Data validation failed in CommandsXML"},
            {"notags_", "Invalid file", "Data validation failed in CommandsXML"},
            {"notzip_", "Not a valid zip or exe file, cannot extract"},
            {"noversion_", "Invalid file", "OS type or version information missing in the rsp file"},
            {"noxml_", "Missing RSP file or CommandsXML file", "doesn't have commandsXml.xml"},
        };
        for (int i = 0; i < expected.length; i++) {
            // Each reason file is named after its zip, an underscore, fourteen digits and .txt.
            assertTrue(invalid.get(i), invalid.get(i).matches(expected[i][0] + "\\d{14}\\.txt"));
            String reason = new String(Files.readAllBytes(dir(conf.getOsInvalidDir()).resolve(invalid.get(i))));
            for (String part : Arrays.copyOfRange(expected[i], 1, expected[i].length)) {
                assertTrue(reason, reason.contains(part));
            }
        }
        assertEquals(Collections.emptyList(), list(dir(conf.getOsValidDir())));
        assertEquals(Collections.emptyList(), awaitEntries(zipped, 0));
        // Rejected zips must raise no FileEvent.
        assertTrue(events.isEmpty());
    }

    @Test
    public void imageRemovedFromValidIsReportedInactive() throws Exception {
        // The image is written straight into the valid folder before watching starts, so only its
        // removal is seen.
        Path image = writeOsImage(dir(conf.getOsValidDir()), "wes2", rsp("WES7", "10.0.1"), 14);
        watch();
        // Reverse order puts children before their parents, so each folder is already empty when
        // it is deleted.
        for (Path file : Files.walk(image).sorted(Collections.reverseOrder()).toArray(Path[]::new)) {
            Files.delete(file);
        }

        OnPremTCImageInfo info = nextEvent().getFileData().getWesImageFiles().get("wes2");
        assertFalse(info.getIsActive());
        assertEquals("This file has been deleted from the valid directory", info.getInvalidReason());
    }
}
