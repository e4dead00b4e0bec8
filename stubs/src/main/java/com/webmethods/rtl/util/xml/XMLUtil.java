// Stand-in for the runtime's XMLUtil: loads an XML document from a location.
package com.webmethods.rtl.util.xml;

import org.w3c.dom.Document;

public class XMLUtil {
	public static Document loadDocument(String location) throws Exception {
		throw new UnsupportedOperationException("loadDocument");
	}
}
