/*
 * Writes a small commandSet document to a temporary file, reads it into a CommandSet through
 * CommandsXMLMapper, checks the nested download source, and writes the object back out as a
 * string.
 */
package com.welletro.stratus.filerepo.wes.xml;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommandsXMLMapperTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void commandsXmlIsReadAndWrittenBack() throws Exception {
        File file = temp.newFile("commandsXml.xml");
        // An XML declaration and a comment come before the root element, so the reader has to get
        // past both.
        Files.write(file.toPath(), ("<?xml version=\"1.0\"?>\n<!-- image -->\n<commandSet><commandEnvelope>"
                + "<downloadImageFromServer><source><location>image.wim</location><size>14</size></source>"
                + "</downloadImageFromServer></commandEnvelope></commandSet>\n").getBytes(StandardCharsets.UTF_8));

        CommandSet commandSet = CommandsXMLMapper.xmlToCommandSetObject(file.getPath(), true);

        CommandSet.CommandEnvelope.DownloadImageFromServer.Source source =
                commandSet.getCommandEnvelope().get(0).getDownloadImageFromServer().getSource();
        assertEquals("image.wim", source.getLocation());
        // The size element's text is read as a number, not kept as a string.
        assertEquals(14, source.getSize());
        String xml = CommandsXMLMapper.commandSetToXML(commandSet);
        // Checked with contains, not equals, so the declaration, the comment and anything around
        // the root do not matter; the elements must still be written with no whitespace between
        // them.
        assertTrue(xml, xml.contains("<commandSet><commandEnvelope><downloadImageFromServer><source>"
                + "<location>image.wim</location><size>14</size></source>"));
    }
}
