// Stand-in for the portal runtime's cluster provider: cluster.xml in the shared store (cluster ID, servers, JNDI provider URL, useDbJms) and a messaging connection flag.
package com.webmethods.portal.system.cluster.impl;

import com.pcbsys.nirvana.client.nSessionAttributes;
import com.webmethods.portal.system.PortalSystem;
import com.webmethods.portal.system.cluster.IClusterProvider;
import com.webmethods.rtl.locator.impl.ClusterConfigLocator;
import com.webmethods.rtl.locator.impl.StreamLocatorFactory;
import com.webmethods.rtl.util.xml.XMLUtil;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

public class ClusterProvider implements IClusterProvider, IClusterProvider.IComponentData {
	private static final String CONFIG_FILE = "config:/cluster.xml";

	private final ClusterConfigLocator locator = (ClusterConfigLocator) StreamLocatorFactory.getStreamLocatorFactory().getLocatorForProtocol("config:/");
	private Element config;
	private boolean connected;

	/** Reads cluster.xml from the shared store, seeding it there first when it is missing, and connects. */
	public ClusterProvider() throws Exception {
		if (!locator.getConfig(CONFIG_FILE)) {
			try (InputStream in = ClusterProvider.class.getResourceAsStream("/cluster.xml")) {
				config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			}
			config.setAttribute("clusterId", PortalSystem.getSetting("cluster.id"));
			config.setAttribute("jndiProviderUrl", PortalSystem.getSetting("messaging.url"));
			persistConfigFile(false);
		}
		config = XMLUtil.loadDocument(CONFIG_FILE).getDocumentElement();
		recreateJNDIConnection();
	}

	public synchronized String getClusterId() {
		return config.getAttribute("clusterId");
	}

	/** Clustered when cluster.xml names more than one server. */
	public synchronized boolean isClustered() {
		return config.getElementsByTagName("server").getLength() > 1;
	}

	public IComponentData getComponentData() {
		return this;
	}

	public String getConfigFile() {
		return CONFIG_FILE;
	}

	public synchronized Element getConfig() {
		return config;
	}

	public synchronized String getJNDIProviderURL() {
		return config.getAttribute("jndiProviderUrl");
	}

	public synchronized void setJNDIProviderURL(String url) {
		config.setAttribute("jndiProviderUrl", url);
	}

	/** Takes the JNDI provider URL stored in the shared store; false when the store lacks cluster.xml. */
	public synchronized boolean reloadJNDIProviderURL() throws Exception {
		if (!locator.getConfig(CONFIG_FILE)) {
			return false;
		}
		setJNDIProviderURL(XMLUtil.loadDocument(CONFIG_FILE).getDocumentElement().getAttribute("jndiProviderUrl"));
		return true;
	}

	public synchronized boolean isJMSConnected() {
		return connected;
	}

	/** Connects again to the JNDI provider URL: connected when that URL is well-formed. */
	public synchronized void recreateJNDIConnection() {
		try {
			new nSessionAttributes(getJNDIProviderURL());
			connected = true;
		} catch (Exception e) {
			connected = false;
		}
	}

	public synchronized void setUseDBJms(boolean useDbJms) {
		config.setAttribute("useDbJms", String.valueOf(useDbJms));
	}

	/** Writes the configuration to the local folder and puts it into the shared store. */
	public synchronized void persistConfigFile(boolean notifyCluster) throws Exception {
		File local = new File(locator.getRealLocation(CONFIG_FILE));
		local.getParentFile().mkdirs();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(config.getOwnerDocument()), new StreamResult(local));
		locator.putConfig(CONFIG_FILE);
	}
}
