/*
 * Reads text that embeds a commandSet XML block, cuts out the first <commandSet>...</commandSet>
 * span and unmarshals it with JAXB into a CommandSet tree; commandSetToXML marshals such a tree
 * back to a string. xmlToCommandSetObject either reads a file through FileUtil or takes its
 * argument as the text itself, then extracts the block. A missing block or a JAXB failure becomes
 * OnPremisesInvalidWESFileException.
 */
package com.welletro.stratus.filerepo.wes.xml;

import com.welletro.stratus.common.exception.OnPremisesInvalidWESFileException;
import com.welletro.stratus.filerepo.utils.FileUtil;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

public class CommandsXMLMapper {

	protected final static Logger LOG = Logger.getLogger(CommandsXMLMapper.class);
	
	/**
	 * Tags are matched as literal text, so a start tag carrying attributes or whitespace, such as
	 * one with an xmlns attribute, is not found.
	 */
	public  static String COMMANDSET_START_TAG = "<commandSet>";
	public  static String COMMANDSET_END_TAG = "</commandSet>";

	public static void main(String[] args) {
		CommandSet cset = null;
		try {
			cset = xmlToCommandSetObject("/Users/sample/temp/commandsXml.xml", true);
		} catch (OnPremisesInvalidWESFileException e) {
			LOG.error(e);
		}

			if (cset != null) {
				List<CommandSet.CommandEnvelope> ce = cset.getCommandEnvelope();
				for (CommandSet.CommandEnvelope commandEnvelope : ce) {
					LOG.info(String.format("Image location: %s", commandEnvelope.getDownloadImageFromServer().getSource().getLocation()));
					LOG.info(String.format("Image size: %s", commandEnvelope.getDownloadImageFromServer().getSource().getSize()));
				}

				LOG.info(String.format("command set Envelope object = %s", cset.getCommandEnvelope()));
				LOG.info(String.format("the XML from commandSet object = %s", commandSetToXML(cset)));
			}

	}

	/**
	 * With isFile true, filePath is a path to read; with isFile false, filePath is itself the
	 * content to search.
	 */
	public static CommandSet xmlToCommandSetObject(String filePath, boolean isFile) throws OnPremisesInvalidWESFileException {
		String commandSetXMLString = null;
		CommandSet commandSet = null;

		if (isFile) {
			String fileContentAsString = FileUtil.readFileAsString(filePath);
			commandSetXMLString = extractCommandSetXmlFromFile(fileContentAsString);
		} else {
			commandSetXMLString = extractCommandSetXmlFromFile(filePath);
		}
		
		LOG.info(String.format("String between <commandSet></commandSet> tags): %s", commandSetXMLString));
		// Null here means the content was null or empty, lacked either tag, or had its first end
		// tag before its first start tag.
		if (commandSetXMLString == null) {
			throw new OnPremisesInvalidWESFileException("No <commandSet></commandSet> tags found in following file: {} ", filePath);
		}

	    try {
			JAXBContext context = JAXBContext.newInstance(CommandSet.class);
			Unmarshaller um = context.createUnmarshaller();
			commandSet = (CommandSet) um.unmarshal(new StringReader(commandSetXMLString));
		} catch (JAXBException e) {
			throw new OnPremisesInvalidWESFileException("Cound't get Parent folder for following file: {} ", e.getLocalizedMessage());
		}
		return commandSet;
	}

	public static String commandSetToXML(CommandSet obj) {
		StringWriter xmlOutput = new StringWriter();
		try {
			JAXBContext context = JAXBContext.newInstance(CommandSet.class);
			Marshaller m = context.createMarshaller();
			// On JAXBException the error is only logged, and the returned string holds whatever
			// was written before the failure, possibly nothing.
			m.marshal(obj, xmlOutput);

		} catch (JAXBException e) {
			LOG.error(e);
		}

		return xmlOutput.toString();
	}

	public static String extractCommandSetXmlFromFile(String fileContent) {
		/* Extract the first <commandSet>...</commandSet> block from the given content. */
		String commandSetXML = null;
		if ((fileContent != null && !fileContent.isEmpty())
				&& fileContent.contains(COMMANDSET_START_TAG) && fileContent.contains(COMMANDSET_END_TAG)) {

			int indexStartTag = fileContent.indexOf(COMMANDSET_START_TAG);
			// Both indexes are first occurrences, so only the first block is kept; for
			// "a<commandSet>x</commandSet>b" the start is 1, the end is 14, and substring(1, 14 +
			// 13 = 27) drops the trailing "b".
			int indexEndTag = fileContent.indexOf(COMMANDSET_END_TAG);

			// If the first end tag comes before the first start tag, the method returns null even
			// when a valid block appears later.
			if (indexStartTag < indexEndTag) {
				commandSetXML = fileContent.substring(indexStartTag, indexEndTag + COMMANDSET_END_TAG.length());
			}
		}

		return commandSetXML;
	}
}
