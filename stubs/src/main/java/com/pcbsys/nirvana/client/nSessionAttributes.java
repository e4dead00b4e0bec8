// Stand-in for the messaging client's nSessionAttributes: the realm URL a messaging session connects to.
package com.pcbsys.nirvana.client;

public class nSessionAttributes {
	public nSessionAttributes(String url) throws Exception {
		throw new UnsupportedOperationException("nSessionAttributes");
	}
}
