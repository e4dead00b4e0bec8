// Stand-in for the runtime's ClusterConfigLocator: "config:/" files, a local folder backed by the cluster's shared store.
package com.webmethods.rtl.locator.impl;

import com.webmethods.rtl.locator.IStreamLocator;

public class ClusterConfigLocator implements IStreamLocator {
	/** Copies the file from the shared store into the local folder; false when the store lacks it. */
	public boolean getConfig(String location) throws Exception {
		throw new UnsupportedOperationException("getConfig");
	}

	/** Copies the local file into the shared store; false when the local folder lacks it. */
	public boolean putConfig(String location) throws Exception {
		throw new UnsupportedOperationException("putConfig");
	}

	/** The local path of a "config:/" location. */
	public String getRealLocation(String location) throws Exception {
		throw new UnsupportedOperationException("getRealLocation");
	}
}
