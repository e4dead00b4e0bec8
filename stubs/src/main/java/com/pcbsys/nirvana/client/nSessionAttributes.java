// Stand-in for the messaging client's nSessionAttributes: the realm URL a messaging session connects to.
package com.pcbsys.nirvana.client;

import java.net.URI;

public class nSessionAttributes {
	/** Rejects a malformed realm URL: it needs a scheme, a host and a port. */
	public nSessionAttributes(String url) throws Exception {
		URI uri = new URI(url);
		if (uri.getScheme() == null || uri.getHost() == null || uri.getPort() < 0) {
			throw new IllegalArgumentException("Malformed realm URL '" + url + "'");
		}
	}
}
