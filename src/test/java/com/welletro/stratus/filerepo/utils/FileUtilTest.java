/*
 * Checks that FileUtil.extract replaces an existing file when the zip holds an entry at the same
 * relative path, using a JUnit temporary folder that is removed after the test.
 */
package com.welletro.stratus.filerepo.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class FileUtilTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void extractReplacesAFileOfTheSameName() throws Exception {
        File zip = temp.newFile("pkg.zip");
        // Closing the stream in try-with-resources writes the zip's central directory; without it
        // the archive could not be read.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("pkg/tool.rsp"));
            out.write("new".getBytes(StandardCharsets.UTF_8));
        }
        Path target = temp.newFolder("target").toPath();
        Files.createDirectories(target.resolve("pkg"));
        // Longer old content shows the file is replaced, not partly overwritten: leftover bytes
        // would make the text differ from "new".
        Files.write(target.resolve("pkg/tool.rsp"), "old content".getBytes(StandardCharsets.UTF_8));

        FileUtil.extract(zip.getPath(), target.toString());

        assertEquals("new", new String(Files.readAllBytes(target.resolve("pkg/tool.rsp")), StandardCharsets.UTF_8));
    }
}
