// Stand-in for the runtime's ClusterConfigLocator: "config:/" files, a local folder backed by the cluster's shared store.
package com.webmethods.rtl.locator.impl;

import com.webmethods.portal.system.PortalSystem;
import com.webmethods.rtl.locator.IStreamLocator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class ClusterConfigLocator implements IStreamLocator {
	private static final String PROTOCOL = "config:/";

	private final String localFolder = PortalSystem.getSetting("config.localFolder");
	private final String sharedStore = PortalSystem.getSetting("config.sharedStore");

	/** Copies the file from the shared store into the local folder; false when the store lacks it. */
	public boolean getConfig(String location) throws Exception {
		return copy(Path.of(sharedStore, name(location)), Path.of(localFolder, name(location)));
	}

	/** Copies the local file into the shared store; false when the local folder lacks it. */
	public boolean putConfig(String location) throws Exception {
		return copy(Path.of(localFolder, name(location)), Path.of(sharedStore, name(location)));
	}

	/** The local path of a "config:/" location. */
	public String getRealLocation(String location) throws Exception {
		return Path.of(localFolder, name(location)).toAbsolutePath().toString();
	}

	private static String name(String location) {
		return location.substring(PROTOCOL.length());
	}

	private static boolean copy(Path from, Path to) throws IOException {
		if (!Files.isRegularFile(from)) {
			return false;
		}
		Files.createDirectories(to.getParent());
		Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
		return true;
	}
}
