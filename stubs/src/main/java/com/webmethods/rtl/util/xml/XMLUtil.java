// Stand-in for the runtime's XMLUtil: loads an XML document from a location.
package com.webmethods.rtl.util.xml;

import com.webmethods.rtl.locator.impl.ClusterConfigLocator;
import com.webmethods.rtl.locator.impl.StreamLocatorFactory;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XMLUtil {
	/** Parses a file; a "config:/" location is read from its local copy, fetched from the shared store when missing. */
	public static Document loadDocument(String location) throws Exception {
		String path = location;
		if (location.startsWith("config:/")) {
			ClusterConfigLocator locator = (ClusterConfigLocator) StreamLocatorFactory.getStreamLocatorFactory().getLocatorForProtocol("config:/");
			path = locator.getRealLocation(location);
			if (!new File(path).exists()) {
				locator.getConfig(location);
			}
		}
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
	}
}
