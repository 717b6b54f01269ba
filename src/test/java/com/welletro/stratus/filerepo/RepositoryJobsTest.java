/*
 * Checks the repository set-up and the sync listing. enableRepository must report a missing path,
 * a plain file and an existing data folder, and for a fresh folder create every folder the
 * configuration lists; setupDirectoriesAndCopyTemplates must create them too.
 * getFilesInLocalRepository must list valid apps, rsp packages, OS images and templates with their
 * checksums and URLs, leaving out a broken image.
 */
package com.welletro.stratus.filerepo;

import com.welletro.stratus.common.service.OnPremTCImageInfo;
import com.welletro.stratus.common.service.onpremise.OnPremExeFileInfo;
import com.welletro.stratus.common.service.onpremise.OnPremFileServer;
import com.welletro.stratus.common.util.StratusConstants.ImageFileType;
import com.welletro.stratus.filerepo.service.DirectoryWatcherService.Status;
import com.welletro.stratus.filerepo.service.SyncFilesService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Enabling and setting up a repository, and listing it for a sync.
 */
public class RepositoryJobsTest extends RepositoryTestBase {

    @Test
    public void enableChecksTheRepositoryAndCreatesItsFolders() throws Exception {
        // A path that does not exist gives DOES_NOT_EXIST.
        assertEquals(Status.DOES_NOT_EXIST, watcherService.enableRepository(repository.resolve("missing"), SERVER_URL));
        Path plainFile = Files.createFile(repository.resolve("plain"));
        assertEquals(Status.NOT_A_DIRECTORY, watcherService.enableRepository(plainFile, SERVER_URL));
        Path withData = Files.createDirectories(repository.resolve("old/repository/data/image"));
        // withData is old/repository/data/image, so three getParent calls give old, whose
        // repository/data subtree already exists.
        assertEquals(Status.DATA_FOLDER_ALREADY_EXIST,
                watcherService.enableRepository(withData.getParent().getParent().getParent(), SERVER_URL));

        assertEquals(Status.VALID, watcherService.enableRepository(repository, SERVER_URL));
        // getAllDirectories gives paths relative to the repository, hence the resolve.
        for (Path folder : conf.getAllDirectories()) {
            assertTrue(folder.toString(), Files.isDirectory(repository.resolve(folder)));
        }
    }

    @Test
    public void setupCreatesTheFolders() throws Exception {
        // Set-up is called on its own, without enabling the repository first.
        watcherService.setupDirectoriesAndCopyTemplates(repository);
        for (Path folder : conf.getAllDirectories()) {
            assertTrue(folder.toString(), Files.isDirectory(repository.resolve(folder)));
        }
    }

    @Test
    public void syncListsEveryValidFileWithItsUrl() throws Exception {
        Path app = write(dir(conf.getTitanAppsDir()).resolve("titan.app"), "app");
        write(dir(conf.getRspValidDir()).resolve("pkg1/tool.rsp"), rsp("ThinOS", "2.1"));
        writeOsImage(dir(conf.getOsValidDir()), "wes1", rsp("WES7", "10.0.1"), 14);
        // A listed size of 99 against the 14-byte image.wim makes this image broken.
        writeOsImage(dir(conf.getOsValidDir()), "broken", rsp("WES7", "10.0.1"), 99);
        write(dir(conf.getTemplateDir()).resolve("WES/commandsXml.xml"), "<commandSet/>");

        OnPremFileServer files = context.getBean(SyncFilesService.class).getFilesInLocalRepository(repository, SERVER_URL);

        // Two entries are expected, the app and the rsp package; templates and images are listed
        // apart.
        assertEquals(2, files.getExecutableFiles().size());
        // Keys are the URL without scheme and host, so they start with SERVER_URL's path /base.
        OnPremExeFileInfo appInfo = files.getExecutableFiles().get("/base/download/titanApps?fileName=titan.app");
        assertEquals(md5(app), appInfo.getChecksum());
        assertEquals(SERVER_URL + "/download/titanApps?fileName=titan.app", appInfo.getFileURL());
        OnPremExeFileInfo rspInfo = files.getExecutableFiles().get("/base/download/rspPackages?fileName=pkg1%2Ftool.rsp");
        assertEquals(ImageFileType.RSP, rspInfo.getFileType());
        assertEquals("ThinOS", rspInfo.getDeviceOSTypeString());
        // Only wes1 is expected; the broken image must be left out.
        assertEquals(Collections.singleton("wes1"), files.getWesImageFiles().keySet());
        OnPremTCImageInfo image = files.getWesImageFiles().get("wes1");
        assertTrue(image.getIsActive());
        assertEquals(SERVER_URL + "/download/osImages?filePath=wes1%2FWES10%2Fupdate&fileName=commandsXml.xml",
                image.getDownloadUrl());
        // Template keys are relative to the template folder and use forward slashes.
        assertEquals(Collections.singleton("WES/commandsXml.xml"), files.getTemplateFiles().keySet());
    }
}
