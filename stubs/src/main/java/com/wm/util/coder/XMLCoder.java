// Stand-in for the host's XMLCoder: reads an IData from its XML form
// (<Values> holding <value name="k">text</value>, <record name="k">...</record> and <null name="k"/>).
package com.wm.util.coder;

import com.wm.data.IData;
import com.wm.data.IDataFactory;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLCoder {
	public IData readFromFile(File file) throws Exception {
		return decode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
	}

	private static IData decode(Element element) {
		IData data = IDataFactory.create();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element child = (Element) n;
				Object value = null;
				if ("value".equals(child.getTagName())) {
					value = child.getTextContent();
				} else if ("record".equals(child.getTagName())) {
					value = decode(child);
				}
				data.getCursor().insertAfter(child.getAttribute("name"), value);
			}
		}
		return data;
	}
}
