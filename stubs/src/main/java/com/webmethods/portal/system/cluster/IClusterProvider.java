// Stand-in for the portal runtime's IClusterProvider: the cluster configuration and the messaging connection.
package com.webmethods.portal.system.cluster;

import org.w3c.dom.Element;

public interface IClusterProvider {
	/** The cluster component's configuration: its config file location and its root element. */
	interface IComponentData {
		String getConfigFile() throws Exception;

		Element getConfig() throws Exception;
	}

	String getClusterId() throws Exception;

	boolean isClustered() throws Exception;

	IComponentData getComponentData() throws Exception;

	String getJNDIProviderURL() throws Exception;

	void setJNDIProviderURL(String url) throws Exception;

	boolean reloadJNDIProviderURL() throws Exception;

	boolean isJMSConnected() throws Exception;

	void recreateJNDIConnection() throws Exception;

	void setUseDBJms(boolean useDbJms) throws Exception;

	void persistConfigFile(boolean notifyCluster) throws Exception;
}
