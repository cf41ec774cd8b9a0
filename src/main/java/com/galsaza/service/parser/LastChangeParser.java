/*
 * Turns UPnP event messages into string maps by pulling out their LastChange state value.
 * extractLastChange reads that text, rewrites an opening CurrentTrackMetaData tag into a
 * self-closing one, and places each element on its own line. parseMessageBody then parses the text
 * as XML and keeps the val attribute of each element two levels below the root. parseEventValues
 * and parsePlayStatus instead scan the text with regular expressions for chosen element names. All
 * three methods that take an event message return null when the message is null or has no
 * LastChange value.
 */
package com.galsaza.service.parser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.teleal.cling.model.b.b_2;
import org.teleal.cling.model.f.a_2;
import org.teleal.cling.transport.spi.UnsupportedDataException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.galsaza.api.utils.log.AlexaLogger;

public class LastChangeParser {
	/**
	 * Returns null when there is no LastChange; malformed LastChange XML surfaces as an
	 * UnsupportedDataException from parseXml, not as null.
	 */
	public static Map<String, String> parseMessageBody(b_2 eventMessage) {
		String lastChange = extractLastChange(eventMessage);
		Map<String, String> values = null;
		if (lastChange != null)
			values = parseXml(lastChange);
		return values;
	}

	public static Map<String, String> parseXml(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness makes prefixes available through getPrefix, which getLocalName
			// uses to strip them.
			factory.setNamespaceAware(true);
			try {
				// Disabling external general and parameter entities stops the parser from loading
				// entity content referenced by the payload; a parser that rejects these feature
				// names keeps its own setting.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
				// feature not supported by this parser
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Map<String, String> values = parseChildValues(getRootElement(builder
					.parse(new InputSource(new StringReader(xml)))));
			return values;
		} catch (Exception e) {
			throw new UnsupportedDataException("Can't transform message payload: " + e.getMessage(),
					e);
		}
	}

	protected static Element getRootElement(Document document) {
		return document.getDocumentElement();
	}

	// Collects the "val" attribute of every element two levels below the root, keyed by local name
	protected static Map<String, String> parseChildValues(Element element) {
		NodeList children = element.getChildNodes();
		Map<String, String> values = new HashMap<>();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Type 1 is Node.ELEMENT_NODE, so text, whitespace and comment nodes are skipped at
			// both levels.
			if (child.getNodeType() != 1)
				continue;
			NodeList grandChildren = child.getChildNodes();
			for (int j = 0; j < grandChildren.getLength(); j++) {
				Node grandChild = grandChildren.item(j);
				if (grandChild.getNodeType() != 1)
					continue;
				// Example: <Event><InstanceID val="0"><Volume
				// val="20"/><Mute/></InstanceID></Event> yields {Volume=20, Mute=""}; the
				// InstanceID's own val is not kept.
				String name = getLocalName(grandChild);
				String value = "";
				Node valAttribute = grandChild.getAttributes().getNamedItem("val");
				if (valAttribute != null)
					value = valAttribute.getNodeValue();
				// Elements with the same local name overwrite each other, so the last one in
				// document order wins.
				values.put(name, value);
			}
		}
		return values;
	}

	protected static String getLocalName(Node node) {
		if (node.getPrefix() != null)
			return node.getNodeName().substring(1 + node.getPrefix().length());
		return node.getNodeName();
	}

	public static Map<String, String> parseEventValues(b_2 eventMessage) {
		Map<String, String> result = null;
		String lastChange = extractLastChange(eventMessage);
		if (lastChange != null) {
			// Group 1 is the element name, group 3 the action attribute value and group 4 the val
			// text. Both .* captures are greedy but cannot cross a line break, so the
			// one-element-per-line layout from extractLastChange keeps each match to a single
			// element.
			Matcher matcher = Pattern
					.compile(
							"<(Mute|Channel|Equaluzer|Volume|PresetNameList|Slave|network|SlaveMask|TimeStamp|DeviceName|GroupName|NextInvalid|BtPairState|BtPairDevAddr)\\s+(channel=\"Master\"\\s+|action=\"(.*)\"\\s+|\\s)?val=\"(.*)\"/>")
					.matcher(lastChange);
			Map<String, String> values = new HashMap<>();
			try {
				while (matcher.find()) {
					String label = matcher.group(1);
					String value = matcher.group(4);
					// NextInvalid is stored by this separate if, outside the else-if chain that
					// follows.
					if (label.equals("NextInvalid"))
						values.put(label, value);
					if (label.equals("Mute"))
						values.put(label, value);
					else if (label.equals("Channel"))
						values.put(label, value);
					else if (label.equals("Volume"))
						values.put(label, value);
					else if (label.equals("Equaluzer"))
						values.put(label, value);
					else if (label.equals("PresetNameList"))
						values.put(label, value);
					else if (label.equals("Slave")) {
						// Group 3 is null when Slave has no action attribute; it is then treated
						// as an empty action.
						String action = matcher.group(3) == null ? "" : matcher.group(3);
						// The rm and add actions store the raw value under slave_rm or slave_add;
						// any other action, including none, only reaches the shared Slave put
						// below.
						if (action.equals("rm")) {
							values.put("slave_rm", value);
						} else if (action.equals("add")) {
							values.put("slave_add", value);
						} else if (action.equals("volumechange")) {
							// Example: "U1",SlaveVolume:"35",TimeStamp:"99" starts with a quote,
							// so the UUID is U1, taken from index 1 up to the next quote. The text
							// between the first two quotes after SlaveVolume gives 35, and after
							// TimeStamp gives 99. If the value has no closing quote for the UUID,
							// substring throws and the method returns null.
							value = value.replace(" ", "");
							int uuidStart;
							int uuidEnd;
							if (value.startsWith("\"")) {
								uuidEnd = value.indexOf("\"", 1);
								uuidStart = 1;
							} else {
								uuidEnd = value.indexOf("\"", 0);
								uuidStart = 0;
							}
							String slaveUuid = value.substring(uuidStart, uuidEnd);
							int volumeKey = value.indexOf("SlaveVolume");
							int volumeStart = value.indexOf("\"", volumeKey);
							int volumeEnd = value.indexOf("\"", volumeStart + 1);
							String slaveVolume = value.substring(volumeStart + 1, volumeEnd);
							int timeStampKey = value.indexOf("TimeStamp");
							int timeStampStart = value.indexOf("\"", timeStampKey);
							int timeStampEnd = value.indexOf("\"", timeStampStart + 1);
							String timeStamp;
							// A TimeStamp with no closing quote takes the rest of the string.
							if (timeStampEnd == -1)
								timeStamp = value.substring(timeStampStart + 1);
							else
								timeStamp = value.substring(timeStampStart + 1, timeStampEnd);
							values.put("slaveUUID", slaveUuid);
							values.put(action, slaveVolume);
							values.put(action + "TimeStamp", timeStamp);
						} else if (action.equals("channelchange")) {
							// Same scan as volumechange, keyed on SlaveChannel; the results go to
							// slaveUUID, channelchange and channelchangeTimeStamp.
							value = value.replace(" ", "");
							int uuidStart;
							int uuidEnd;
							if (value.startsWith("\"")) {
								uuidEnd = value.indexOf("\"", 1);
								uuidStart = 1;
							} else {
								uuidEnd = value.indexOf("\"", 0);
								uuidStart = 0;
							}
							String slaveUuid = value.substring(uuidStart, uuidEnd);
							int channelKey = value.indexOf("SlaveChannel");
							int channelStart = value.indexOf("\"", channelKey);
							int channelEnd = value.indexOf("\"", channelStart + 1);
							String slaveChannel = value.substring(channelStart + 1, channelEnd);
							int timeStampKey = value.indexOf("TimeStamp");
							int timeStampStart = value.indexOf("\"", timeStampKey);
							int timeStampEnd = value.indexOf("\"", timeStampStart + 1);
							String timeStamp;
							if (timeStampEnd == -1)
								timeStamp = value.substring(timeStampStart + 1);
							else
								timeStamp = value.substring(timeStampStart + 1, timeStampEnd);
							values.put("slaveUUID", slaveUuid);
							values.put(action, slaveChannel);
							values.put(action + "TimeStamp", timeStamp);
						}
						// For volumechange and channelchange, the Slave value stored here is the
						// copy with spaces removed.
						values.put(label, value);
					} else if (label.equals("network")) {
						String action = matcher.group(3);
						if (!action.equals("disconnect") && action.equals("connect")) {
						}
					} else if (label.equals("SlaveMask")) {
						values.put("SlaveMask", value);
					} else if (label.equals("DeviceName")) {
						values.put("DeviceName", value);
					} else if (label.equals("GroupName")) {
						values.put("GroupName", value);
					} else if (label.equals("BtPairState")) {
						values.put("BtPairState", value);
					} else if (label.equals("BtPairDevAddr")) {
						values.put("BtPairDevAddr", value);
					}
					AlexaLogger.debug("SPEAKER-UI", "parse ok:label=" + label + "==>value=" + value);
				}
				// The map is published only after every match is handled; an exception in the loop
				// leaves result null, so callers get null and never a partial map.
				result = values;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static Map<String, String> parsePlayStatus(b_2 eventMessage) {
		String lastChange = extractLastChange(eventMessage);
		Map<String, String> values;
		if (lastChange == null) {
			values = null;
		} else {
			// Matches only these three names as spelled, each with val as its only attribute; the
			// greedy value capture relies on the per-line layout, as in parseEventValues.
			Matcher matcher = Pattern.compile("\\s*<(CurretPlayListName|LoopMpde|CurrentIndex)\\s+val=\"(.*)\"" + "/>")
					.matcher(lastChange);
			values = new HashMap<>();
			while (matcher.find()) {
				String name = matcher.group(1);
				String value = matcher.group(2);
				values.put(name, value);
			}
			Map<String, String> onlineInfo = parseOnlineInfo(lastChange);
			// The online and userinfo entries are merged into the same map; their keys differ from
			// the three names above.
			values.putAll(onlineInfo);
		}
		return values;
	}

	private static Map<String, String> parseOnlineInfo(String lastChange) {
		Map<String, String> values = new HashMap<>();
		Matcher matcher = Pattern.compile("\\s*<(online|userinfo)\\s+val=\"(.*)\"" + "/>").matcher(lastChange);
		while (matcher.find()) {
			String name = matcher.group(1);
			String value = matcher.group(2);
			values.put(name, value);
		}
		return values;
	}

	private static String extractLastChange(b_2 eventMessage) {
		if (eventMessage == null)
			return null;
		Map stateValues = eventMessage.h();
		String result;
		// Without a LastChange entry there is nothing to parse, and null signals this to every
		// caller.
		if (!stateValues.containsKey("LastChange")) {
			result = null;
			return result;
		}
		String lastChange = ((a_2) stateValues.get("LastChange")).b().toString();
		// Turns an opening CurrentTrackMetaData tag into a self-closing one
		if (lastChange.contains("<CurrentTrackMetaData")) {
			// Example: <CurrentTrackMetaData val="x"><Next val="1"/> becomes <CurrentTrackMetaData
			// val="x"/><Next val="1"/>. The text up to the next "<" is cut at its last "\">",
			// which is replaced by "\"/>". Only a tag followed by one space and val=" is
			// rewritten.
			int metaDataStart = lastChange.indexOf("<CurrentTrackMetaData val=\"");
			if (metaDataStart >= 0) {
				StringBuffer buffer = new StringBuffer().append(lastChange.substring(0, metaDataStart));
				int nextTag = lastChange.indexOf("<", metaDataStart + 1);
				// If no later "<" exists, or the tag text has no "\">", the string is left
				// unchanged.
				if (nextTag > 0) {
					String metaDataTag = lastChange.substring(metaDataStart, nextTag);
					int tagEnd = metaDataTag.lastIndexOf("\">");
					if (tagEnd >= 0)
						lastChange = buffer.append(metaDataTag.substring(0, tagEnd)).append("\"/>")
								.append(lastChange.substring(nextTag)).toString();
				}
			}
		}
		// One element per line, so the line-based patterns match single elements
		result = lastChange.replaceAll("/><", "/>\r\n<");
		return result;
	}
}
