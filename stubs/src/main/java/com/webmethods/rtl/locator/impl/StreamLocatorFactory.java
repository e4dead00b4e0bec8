// Stand-in for the runtime's StreamLocatorFactory: stream locators by protocol.
package com.webmethods.rtl.locator.impl;

import com.webmethods.rtl.locator.IStreamLocator;

public class StreamLocatorFactory {
	private static final StreamLocatorFactory factory = new StreamLocatorFactory();

	public static StreamLocatorFactory getStreamLocatorFactory() {
		return factory;
	}

	public IStreamLocator getLocatorForProtocol(String protocol) throws Exception {
		throw new UnsupportedOperationException("getLocatorForProtocol");
	}
}
