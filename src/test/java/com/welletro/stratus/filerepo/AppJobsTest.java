/*
 * Checks the events raised for the three app folders through RepositoryTestBase's watch and
 * nextEvent. Creating then deleting one file per folder must each give one FileEvent with a single
 * executable entry carrying the app type, the action, the checksum, the size and a download URL
 * built from the server URL. A server URL change must apply to later events. With no FileEvent
 * subscriber, the event must reach the dead-event log.
 */
package com.welletro.stratus.filerepo;

import com.welletro.stratus.common.service.onpremise.OnPremExeFileInfo;
import com.welletro.stratus.common.util.StratusConstants.ImageFileType;
import com.welletro.stratus.common.util.StratusConstants.ImageType;
import com.welletro.stratus.filerepo.event.ServerUrlChangeNotifier;
import com.welletro.stratus.filerepo.eventListener.DeadEventListener;
import com.welletro.stratus.filerepo.service.DirectoryWatcherService.Status;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Files of the thin-client, IoT-gateway and Titan apps folders.
 */
public class AppJobsTest extends RepositoryTestBase {

    /**
     * Fails with the whole map in the message unless it holds exactly one entry, then returns that
     * entry.
     */
    private static OnPremExeFileInfo onlyFile(Map<String, OnPremExeFileInfo> files) {
        assertEquals(files.toString(), 1, files.size());
        return files.values().iterator().next();
    }

    @Test
    public void appsAddedAndRemovedAreReportedWithTheirType() throws Exception {
        watch();
        // Each row gives the folder, the file name, the expected ImageType name and the download
        // path the URL must use.
        String[][] apps = {
            {conf.getThinClientAppsDir(), "tc.exe", "TC_APP", "/download/thinClientApps"},
            {conf.getIOTGatewayAppsDir(), "gw.bin", "IOT_APP", "/download/iotGatewayApps"},
            {conf.getTitanAppsDir(), "titan.app", "TITAN_APP", "/download/titanApps"},
        };
        // One file is created and deleted at a time, so each nextEvent belongs to the file just
        // touched.
        for (String[] app : apps) {
            Path file = write(dir(app[0]).resolve(app[1]), "content of " + app[1]);
            OnPremExeFileInfo info = onlyFile(nextEvent().getFileData().getExecutableFiles());
            assertEquals(ImageType.valueOf(app[2]), info.getType());
            assertEquals(ImageFileType.OTHER, info.getFileType());
            assertEquals("ENTRY_CREATE", info.getActionPerformed());
            assertEquals(md5(file), info.getChecksum());
            assertEquals(Files.size(file), info.getFileSizeInBytes());
            // For the first row this is SERVER_URL + "/download/thinClientApps?fileName=tc.exe".
            assertEquals(SERVER_URL + app[3] + "?fileName=" + app[1], info.getFileURL());

            Files.delete(file);
            info = onlyFile(nextEvent().getFileData().getExecutableFiles());
            assertEquals("ENTRY_DELETE", info.getActionPerformed());
            assertEquals(ImageType.valueOf(app[2]), info.getType());
            // A deleted file has no content, so no checksum is expected.
            assertNull(info.getChecksum());
        }
    }

    @Test
    public void laterEventsUseTheNewServerUrl() throws Exception {
        // The file exists before watching starts, so the delete below is the first change seen.
        Path file = write(dir(conf.getThinClientAppsDir()).resolve("tc.exe"), "app");
        watch();
        // The URL changes after enabling but before the delete, so the delete event must already
        // carry the new base.
        context.getBean(ServerUrlChangeNotifier.class).updateServerURL("https://other.test:9443");
        Files.delete(file);

        OnPremExeFileInfo info = onlyFile(nextEvent().getFileData().getExecutableFiles());
        assertEquals("https://other.test:9443/download/thinClientApps?fileName=tc.exe", info.getFileURL());
    }

    @Test
    public void fileEventWithoutSubscriberIsLoggedAsDeadEvent() throws Exception {
        // Captures the DeadEventListener log in memory so the test can search it.
        StringWriter log = new StringWriter();
        Logger.getLogger(DeadEventListener.class).addAppender(new WriterAppender(new SimpleLayout(), log));
        Path file = write(dir(conf.getTitanAppsDir()).resolve("titan.app"), "app");
        // The repository is enabled without watch(), so no FileEvent subscriber is registered.
        assertEquals(Status.VALID, watcherService.enableRepository(repository, SERVER_URL));
        Files.delete(file);

        // Polls up to 60 times at 500 ms, about 30 s in all, stopping early once the line appears.
        for (int i = 0; i < 60 && !log.toString().contains("Got dead event"); i++) {
            Thread.sleep(500);
        }
        assertTrue(log.toString(), log.toString().contains("Got dead event FileEvent{"));
        assertTrue(log.toString(), log.toString().contains("titan.app"));
    }
}
