// Stand-in for the runtime's StreamLocatorFactory: stream locators by protocol.
package com.webmethods.rtl.locator.impl;

import com.webmethods.rtl.locator.IStreamLocator;

import java.util.Map;

public class StreamLocatorFactory {
	private static final StreamLocatorFactory factory = new StreamLocatorFactory();

	private final Map<String, IStreamLocator> locators = Map.of("config:/", new ClusterConfigLocator());

	public static StreamLocatorFactory getStreamLocatorFactory() {
		return factory;
	}

	/** The locator of that protocol, or null. */
	public IStreamLocator getLocatorForProtocol(String protocol) {
		return locators.get(protocol);
	}
}
