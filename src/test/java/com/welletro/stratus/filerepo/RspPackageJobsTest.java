/*
 * Checks the rsp package jobs. A zipped package with one rsp file that names an OS type must be
 * moved whole into the valid folder and reported as a TC_APP of file type RSP, with the rsp file's
 * checksum and URL. Packages with no rsp file, two rsp files, or an rsp file without OS type must
 * each end as a reason file in the invalid folder and raise no event.
 */
package com.welletro.stratus.filerepo;

import com.welletro.stratus.common.service.onpremise.OnPremExeFileInfo;
import com.welletro.stratus.common.util.StratusConstants.ImageFileType;
import com.welletro.stratus.common.util.StratusConstants.ImageType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * RSP packages: zips dropped into the RSP zipped folder, moved to the RSP valid folder and reported.
 */
public class RspPackageJobsTest extends RepositoryTestBase {

    @Test
    public void zippedPackageIsMovedToValidAndReported() throws Exception {
        watch();
        Path made = temp.newFolder("made").toPath();
        // The rsp file names ThinOS as its OS type, which the event must report.
        Path rspFile = write(made.resolve("pkg1/tool.rsp"), rsp("ThinOS", "2.1"));
        write(made.resolve("pkg1/tool.exe"), "payload");
        dropZip(made.resolve("pkg1"), dir(conf.getRspZipDir()));

        Map<String, OnPremExeFileInfo> files = nextEvent().getFileData().getExecutableFiles();
        // The key encodes the package-relative path, so pkg1/tool.rsp becomes pkg1%2Ftool.rsp.
        OnPremExeFileInfo info = files.get("/base/download/rspPackages?fileName=pkg1%2Ftool.rsp");
        assertEquals(files.toString(), ImageType.TC_APP, info.getType());
        assertEquals(ImageFileType.RSP, info.getFileType());
        assertEquals("ThinOS", info.getDeviceOSTypeString());
        // The checksum is that of the .rsp file, not of the payload beside it.
        assertEquals(md5(rspFile), info.getChecksum());
        assertEquals(SERVER_URL + "/download/rspPackages?fileName=pkg1%2Ftool.rsp", info.getFileURL());
        // The whole package folder is expected in the valid folder, payload included.
        assertEquals(Arrays.asList("tool.exe", "tool.rsp"), list(dir(conf.getRspValidDir()).resolve("pkg1")));
        assertEquals(Collections.emptyList(), list(dir(conf.getRspZipDir())));
    }

    @Test
    public void packagesWithoutOneRspWithOsTypeEndInInvalid() throws Exception {
        watch();
        Path made = temp.newFolder("made").toPath();
        write(made.resolve("norsp/tool.exe"), "payload");
        write(made.resolve("tworsp/a.rsp"), rsp("ThinOS", "2.1"));
        write(made.resolve("tworsp/b.rsp"), rsp("ThinOS", "2.1"));
        // An rsp file with a version but no OS type.
        write(made.resolve("noos/tool.rsp"), rsp(null, "2.1"));
        for (String name : Arrays.asList("norsp", "tworsp", "noos")) {
            dropZip(made.resolve(name), dir(conf.getRspZipDir()));
        }

        // Names sort as noos, norsp, tworsp, the order of the expected rows.
        List<String> invalid = awaitEntries(dir(conf.getRspInvalidDir()), 3);
        String[][] expected = {
            {"noos_", "OS type information missing in the rsp file"},
            {"norsp_", "Missing RSP file"},
            {"tworsp_", "More than one RSP file found"},
        };
        assertEquals(expected.length, invalid.size());
        for (int i = 0; i < expected.length; i++) {
            assertTrue(invalid.get(i), invalid.get(i).startsWith(expected[i][0]));
            String reason = new String(Files.readAllBytes(dir(conf.getRspInvalidDir()).resolve(invalid.get(i))));
            // Every reason begins with "Invalid file" and then names its case.
            assertTrue(reason, reason.startsWith("Invalid file") && reason.contains(expected[i][1]));
        }
        assertEquals(Collections.emptyList(), list(dir(conf.getRspValidDir())));
        // Rejected packages must raise no FileEvent.
        assertTrue(events.isEmpty());
    }
}
