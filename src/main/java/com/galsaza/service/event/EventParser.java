/*
 * Turns the LastChange value of a GENA subscription into a flat map of names to values. The three
 * subscription entry points first call getLastChangeXml. It extracts that text, rewrites a
 * CurrentTrackMetaData opening tag as self-closing, and breaks adjacent self-closing tags onto
 * separate lines. parseEvent then walks the text as a DOM tree, while parseStateEvent and
 * parsePlaylistEvent scan it line by line with regular expressions for fixed tag names.
 */
package com.galsaza.service.event;

import com.galsaza.action.log.debug.AppLogger;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.teleal.cling.transport.spi.UnsupportedDataException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class EventParser
{
	public static Map<String, String> parseEvent(org.teleal.cling.model.gena.GENASubscription paramSubscription)
	{
		String lastChange = getLastChangeXml(paramSubscription);
		
		if (lastChange == null) {
			return null;
		}
		
		return parseXml(lastChange);
	}
	
	/**
	 * Any exception from configuring, parsing or walking the document comes back as
	 * UnsupportedDataException carrying the cause.
	 */
	public static Map<String, String> parseXml(String xml)
		      throws UnsupportedDataException
		  {
		    try
		    {
		      DocumentBuilderFactory _documentBuilderFactory = DocumentBuilderFactory.newInstance();
		      // Needed so getPrefix reports prefixes, which getLocalName strips from element
		      // names.
		      _documentBuilderFactory.setNamespaceAware(true);
		      try
		      {
		        // Where the parser supports this feature, input with a DOCTYPE declaration fails
		        // to parse. A parser lacking the feature throws ParserConfigurationException,
		        // which is ignored so parsing goes on.
		        _documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		      }
		      catch (ParserConfigurationException ignored)
		      {
		        // parser does not support the feature
		      }

		      DocumentBuilder _documentBuilder = _documentBuilderFactory.newDocumentBuilder();
		
		      Document _document = _documentBuilder.parse(new InputSource(new StringReader(xml)));

		      return parseValues(getRootElement(_document));
		    }
		    catch (Exception e) 
		    {
		      throw new UnsupportedDataException("Can't transform message payload: " + e.getMessage(), e);
		    }
		  }
	
	protected static Element getRootElement(Document document)
	  {
	    return document.getDocumentElement();
	  }
	
	/**
	 * Reads exactly two levels below the root, keying each grandchild element by its local name to
	 * its val attribute, or to an empty string when it has none. Text nodes, such as the inserted
	 * line breaks, are skipped, and a repeated name overwrites the earlier value. For example
	 * <Event><Inst val="0"><Volume val="30"/><Mute/></Inst></Event> yields Volume=30 and Mute
	 * empty.
	 */
	protected static Map<String, String> parseValues(Element rootElement)
	  {
	    NodeList nodeList = rootElement.getChildNodes();
	    
	    Map<String, String> values = new HashMap<String, String>();
	    
	    for (int i = 0; i < nodeList.getLength(); i++)
	    {
	      Node node = nodeList.item(i);

	      if(node.getNodeType() == Node.ELEMENT_NODE)
	      {
	    	  NodeList subNodeList = node.getChildNodes();
	    	  
	    	  for(int j = 0; j < subNodeList.getLength(); j++)
	    	  {
	    		  Node subNode = subNodeList.item(j);
	    		  
	    		  if(subNode.getNodeType() == Node.ELEMENT_NODE)
	    		  {
	    			  String name = getLocalName(subNode);
	    			  Node val = subNode.getAttributes().getNamedItem("val");
	    			  String value = val != null ? val.getNodeValue() : "";
	    			  
	    			  values.put(name, value);
	    		  }
	    	  }
	      }
	    }
	    
	    return values;
	  }
	
	/**
	 * With prefix rcs, rcs:Volume becomes Volume; unprefixed names come back unchanged.
	 */
	protected static String getLocalName(Node node)
	  {
	    if (node.getPrefix() != null) {
	      return node.getNodeName().substring(node.getPrefix().length() + 1);
	    }
	    
	    return node.getNodeName();
	  }
	
	/**
	 * Returns null if any step inside the loop throws, dropping entries already collected;
	 * exceptions from getLastChangeXml itself are outside the try and reach the caller.
	 */
	public static Map<String, String> parseStateEvent(org.teleal.cling.model.gena.GENASubscription paramSubscription)
	{
		String lastChange = getLastChangeXml(paramSubscription);
		
		if (lastChange == null) {
			return null;
		}
		
		// Group 1 is the tag, group 3 the action text and group 4 the val text, so <Volume
		// channel="Master" val="30"/> gives Volume and 30. The greedy .* groups stop at a line
		// end, since . excludes line terminators, which is why each tag must sit on its own line.
		Pattern pattern = Pattern.compile("<(Mute|Channel|Equaluzer|Volume|PresetNameList|Slave|network|SlaveMask|TimeStamp|DeviceName|GroupName|NextInvalid|BtPairState|BtPairDevAddr)\\s+(channel=\"Master\"\\s+|action=\"(.*)\"\\s+|\\s)?val=\"(.*)\"/>");
		Matcher matcher = pattern.matcher(lastChange);
		
		Map<String, String> values = new HashMap<String, String>();
		
		try
		{
			while (matcher.find())
			{
				String label = matcher.group(1);
				String value = matcher.group(4);
				
				// NextInvalid is stored here; none of the branches below matches it.
				if(label.equals("NextInvalid")) {
					values.put(label, value);
				}

				if (label.equals("Mute"))
				{
					values.put(label, value);
				}
				else if (label.equals("Channel"))
				{
					values.put(label, value);
				}
				else if (label.equals("Volume"))
				{
					values.put(label, value);
				}
				else if (label.equals("Equaluzer"))
				{
					values.put(label, value);
				}
				else if (label.equals("PresetNameList"))
				{
					values.put(label, value);
				}
				else if (label.equals("Slave"))
				{
					// rm and add store the val text under slave_rm or slave_add, while
					// volumechange and channelchange parse it further; the val text is also stored
					// under Slave in every case.
					String action = matcher.group(3);
					
					if ("rm".equals(action))
					{
						values.put("slave_rm", value);
					}
					else if ("add".equals(action))
					{
						values.put("slave_add", value);
					} 
					else if ("volumechange".equals(action))
					{
						// The space-stripped text is also what lands under Slave. For example
						// "abc"SlaveVolume="25"TimeStamp="99" yields slaveUUID abc, volumechange
						// 25 and volumechangeTimeStamp 99. The UUID runs up to the next quote, and
						// each other value is the quoted text after its keyword.
						value = value.replace(" ", "");
						
						int i = 0;
						int uuidEnd;
						
						// the slave UUID may be wrapped in quotes
						if(value.startsWith("\"")) {
							uuidEnd = value.indexOf("\"", 1);
							i = 1;
						} else {
							uuidEnd = value.indexOf("\"", 0);
						}
						
						// Text with no quote makes uuidEnd -1, so substring throws and the method
						// returns null.
						String slaveUUID = value.substring(i, uuidEnd);
						
						int j = value.indexOf("SlaveVolume");
						
						int k = value.indexOf("\"", j) + 1;
						String v = value.substring(k, value.indexOf("\"", k));
						
						int l = value.indexOf("TimeStamp");
						k = value.indexOf("\"", l) + 1;
						int timeStampEnd = value.indexOf("\"", k);
						String timeStamp = timeStampEnd == -1 ? value.substring(k) : value.substring(k, timeStampEnd);
						
						values.put("slaveUUID", slaveUUID);
						values.put(action, v);
						values.put(action + "TimeStamp", timeStamp);
					}
					else if ("channelchange".equals(action))
					{
						// Same scan keyed on SlaveChannel, storing under channelchange and
						// channelchangeTimeStamp.
						value = value.replace(" ", "");
						
						int i = 0;
						int uuidEnd;
						
						// the slave UUID may be wrapped in quotes
						if(value.startsWith("\"")) {
							uuidEnd = value.indexOf("\"", 1);
							i = 1;
						} else {
							uuidEnd = value.indexOf("\"", 0);
						}
						
						String slaveUUID = value.substring(i, uuidEnd);
						
						int j = value.indexOf("SlaveChannel");
						
						int k = value.indexOf("\"", j) + 1;
						String v = value.substring(k, value.indexOf("\"", k));
						
						int l = value.indexOf("TimeStamp");
						k = value.indexOf("\"", l) + 1;
						int timeStampEnd = value.indexOf("\"", k);
						String timeStamp = timeStampEnd == -1 ? value.substring(k) : value.substring(k, timeStampEnd);
						
						values.put("slaveUUID", slaveUUID);
						values.put(action, v);
						values.put(action + "TimeStamp", timeStamp);
					}
					
					values.put(label, value);
				}
				else if (label.equals("network"))
				{
					String action = matcher.group(3);
					
					if ("disconnect".equals(action));
					else if ("connect".equals(action));
				}
				else if (label.equals("SlaveMask"))
				{
					values.put("SlaveMask", value);
				}
				else if (label.equals("DeviceName"))
				{
					values.put("DeviceName", value);
				}
				else if (label.equals("GroupName"))
				{
					values.put("GroupName", value);
				}
				else if (label.equals("BtPairState"))
				{
					values.put("BtPairState", value);
				}
				else if (label.equals("BtPairDevAddr"))
				{
					values.put("BtPairDevAddr", value);
				}
				
				AppLogger.d("PLAYER-UI", "parse ok:" + "label=" + label + "==>value=" + value);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
		return values;
	}
	
	/**
	 * Merges the online and userinfo tags from parseOnlineInfo after the playlist tags; the two
	 * name sets are disjoint. A tag repeated on later lines keeps its last value.
	 */
	public static Map<String, String> parsePlaylistEvent(org.teleal.cling.model.gena.GENASubscription paramSubscription)
	{
		String lastChange = getLastChangeXml(paramSubscription);
		
		if (lastChange == null) {
			return null;
		}
		
		Pattern pattern = Pattern.compile("\\s*<(CurretPlayListName|LoopMpde|CurrentIndex)\\s+val=\"(.*)\"/>");
		Matcher matcher = pattern.matcher(lastChange);
		
		Map<String, String> values = new HashMap<String, String>();
		
		while(matcher.find())
		{
			values.put(matcher.group(1), matcher.group(2));
		}
		
		values.putAll(parseOnlineInfo(lastChange));
		
		return values;
	}
	
	private static Map<String, String> parseOnlineInfo(String lastChange)
	{
		Map<String, String> values = new HashMap<String, String>();
		
		Pattern pattern = Pattern.compile("\\s*<(online|userinfo)\\s+val=\"(.*)\"/>");
		Matcher matcher = pattern.matcher(lastChange);

		while(matcher.find())
		{
			values.put(matcher.group(1), matcher.group(2));
		}
		
		return values;
	}

	/**
	 * Returns null for a null subscription or one without LastChange. The cast assumes a
	 * StateVariableValue; another type or a null value throws to the caller.
	 */
	private static String getLastChangeXml(org.teleal.cling.model.gena.GENASubscription paramSubscription)
	{
		if (paramSubscription == null) {
			return null;
		}
		
		Map propertyMap = paramSubscription.getCurrentValues();
		
		if (propertyMap.containsKey("LastChange"))
		{
			org.teleal.cling.model.state.StateVariableValue prop = (org.teleal.cling.model.state.StateVariableValue) propertyMap.get("LastChange");
			
			String xml = prop.getValue().toString();
			
			// turn the CurrentTrackMetaData element into a self-closing tag
			if (xml.contains("<CurrentTrackMetaData"))
			{
				int beginStart = xml.indexOf("<CurrentTrackMetaData val=\"");
				
				if (beginStart >= 0)
				{
					StringBuffer bf = new StringBuffer();
					bf.append(xml.substring(0, beginStart));
					
					// The segment runs to the next <, and the text from there is appended
					// unchanged. The segment's last "> becomes "/>, so <CurrentTrackMetaData
					// val="x"> turns into <CurrentTrackMetaData val="x"/>.
					int end = xml.indexOf("<", beginStart + 1);
					
					if (end > 0)
					{
						String metaData = xml.substring(beginStart, end);
						
						int endStart = metaData.lastIndexOf("\">");
						
						if (endStart >= 0)
						{
							bf.append(metaData.substring(0, endStart));
							bf.append("\"/>");
							bf.append(xml.substring(end));
							
							xml = bf.toString();
						}
					}
				}
			}
			
			// CR LF between adjacent self-closing tags gives the regex scans one tag per line.
			return xml.replaceAll("/><", "/>\r\n<");
		}

		return null;
	}
}
