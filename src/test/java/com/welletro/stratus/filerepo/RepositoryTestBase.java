/*
 * Gives each test a fresh Spring context scanned from the filerepo package and a new repo folder
 * under a JUnit TemporaryFolder; the context is closed after the test. watch() enables the
 * repository and subscribes a collector that puts each FileEvent on a queue, and nextEvent takes
 * from it with a long timeout. The other helpers write files, rsp text and OS image folders, zip a
 * folder into a watched folder, and wait for a folder to reach a given number of entries.
 */
package com.welletro.stratus.filerepo;

import com.google.common.eventbus.Subscribe;
import com.google.common.hash.Hashing;
import com.welletro.stratus.filerepo.event.FileEvent;
import com.welletro.stratus.filerepo.service.ConfigurationService;
import com.welletro.stratus.filerepo.service.DirectoryWatcherService;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A repository in a temporary folder, with the Spring context that the start creates.
 * A file dropped into a watched folder is taken once it has not changed for about 30 s.
 */
public abstract class RepositoryTestBase {
    /**
     * Its path /base shows up in the map keys of sync listings as well as in full URLs.
     */
    protected static final String SERVER_URL = "http://stratus.test:8080/base";
    /**
     * Timeout of one nextEvent wait; awaitEntries multiplies it by the number of entries it waits
     * for.
     */
    private static final long EVENT_TIMEOUT_SECONDS = 240;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected AnnotationConfigApplicationContext context;
    protected DirectoryWatcherService watcherService;
    protected ConfigurationService conf;
    protected Path repository;
    /**
     * Filled by the event bus's thread and read by the test thread, hence a blocking, thread-safe
     * queue.
     */
    protected final BlockingQueue<FileEvent> events = new LinkedBlockingQueue<>();

    @Before
    public void createContext() throws IOException {
        context = new AnnotationConfigApplicationContext("com.welletro.stratus.filerepo");
        watcherService = context.getBean(DirectoryWatcherService.class);
        conf = context.getBean(ConfigurationService.class);
        repository = temp.newFolder("repo").toPath();
    }

    @After
    public void closeContext() {
        context.close();
    }

    /** Enables the repository and collects its FileEvents, as the start's watch command does. */
    protected void watch() {
        // Enabling must succeed first; the collector is subscribed only afterwards.
        assertEquals(DirectoryWatcherService.Status.VALID, watcherService.enableRepository(repository, SERVER_URL));
        // An anonymous object whose @Subscribe method takes only FileEvent, so other event types
        // are not collected.
        watcherService.addListener(new Object() {
            @Subscribe
            public void collect(FileEvent fileEvent) {
                events.add(fileEvent);
            }
        });
    }

    protected FileEvent nextEvent() throws InterruptedException {
        // poll returns null on timeout, which the next line turns into a test failure.
        FileEvent event = events.poll(EVENT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        assertNotNull("no FileEvent", event);
        return event;
    }

    protected Path dir(String relativeDir) {
        return repository.resolve(relativeDir);
    }

    protected static List<String> list(Path directory) throws IOException {
        try (Stream<Path> files = Files.list(directory)) {
            // Names are sorted so tests can check entries by position.
            return files.map(file -> file.getFileName().toString()).sorted().collect(Collectors.toList());
        }
    }

    /** Waits until {@code directory} holds {@code count} entries, then returns their names. */
    protected static List<String> awaitEntries(Path directory, int count) throws Exception {
        // The deadline is 240 s times the count, and at least 240 s: a count of 5 gives 1200 s, a
        // count of 0 still 240 s.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(EVENT_TIMEOUT_SECONDS * Math.max(count, 1));
        // Stops at the exact count or at the deadline; the list is returned either way, so the
        // caller's assertion shows any mismatch.
        while (list(directory).size() != count && System.currentTimeMillis() < end) {
            Thread.sleep(1000);
        }
        return list(directory);
    }

    protected static Path write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        // Writes in ISO-8859-1, the charset ImageRSPReader reads with.
        return Files.write(file, text.getBytes(StandardCharsets.ISO_8859_1));
    }

    @SuppressWarnings("deprecation")
    protected static String md5(Path file) throws IOException {
        // Guava's md5 is deprecated, hence the suppression; toString gives lower-case hex.
        return Hashing.md5().hashBytes(Files.readAllBytes(file)).toString();
    }

    protected static String rsp(String os, String number) {
        // A null os or number leaves that line out: rsp("WES7", null) gives
        // "[Version]\r\nOS=WES7\r\n[Files]\r\nOS=ignored\r\n". The OS line under [Files] lies
        // outside [Version] and must not be read as the OS type.
        return "[Version]\r\n" + (os == null ? "" : "OS=" + os + "\r\n")
                + (number == null ? "" : "Number=" + number + "\r\n") + "[Files]\r\nOS=ignored\r\n";
    }

    /**
     * Writes an OS image folder {@code <name>/WES10.rsp}, {@code <name>/WES10/update/commandsXml.xml}
     * and the image.wim of 14 bytes that it lists with {@code listedSize}.
     */
    protected static Path writeOsImage(Path parent, String name, String rspText, long listedSize) throws IOException {
        Path image = parent.resolve(name);
        write(image.resolve("WES10.rsp"), rspText);
        // "imagedata-1234" is 14 bytes, the size a valid listing must give.
        write(image.resolve("WES10/update/image.wim"), "imagedata-1234");
        // listedSize goes into the size element, so any value other than 14 makes the listing
        // disagree with the file.
        write(image.resolve("WES10/update/commandsXml.xml"), "<?xml version=\"1.0\"?>\n<commandSet><commandEnvelope>"
                + "<downloadImageFromServer><source><location>image.wim</location><size>" + listedSize
                + "</size></source></downloadImageFromServer></commandEnvelope></commandSet>\n");
        return image;
    }

    /** Zips {@code folder} (entries below the folder's name) and moves the zip into {@code targetDir}. */
    protected Path dropZip(Path folder, Path targetDir) throws IOException {
        // The zip is built at the temporary root, outside the watched folders, and named after the
        // folder.
        Path zip = temp.getRoot().toPath().resolve(folder.getFileName() + ".zip");
        try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream zipOut = new ZipOutputStream(out);
                Stream<Path> files = Files.walk(folder)) {
            for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Entry names are relative to the folder's parent, so they begin with the folder
                // name, e.g. wes1/WES10.rsp; backslashes become slashes on Windows.
                zipOut.putNextEntry(new ZipEntry(folder.getParent().relativize(file).toString().replace('\\', '/')));
                zipOut.write(Files.readAllBytes(file));
                zipOut.closeEntry();
            }
        }
        // The zip is moved in only after it has been written and closed.
        return Files.move(zip, targetDir.resolve(zip.getFileName()));
    }
}
