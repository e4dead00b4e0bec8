// Stand-in for the portal runtime's contexts: the URI and user ID a call runs as.
package com.webmethods.portal.bizPolicy.impl;

import com.webmethods.portal.bizPolicy.IContext;
import com.webmethods.portal.service.meta2.thing.IThingID;

public class Context implements IContext {
	private final String uri;
	private final IThingID userID;

	public Context(String uri, IThingID userID) {
		this.uri = uri;
		this.userID = userID;
	}

	public String getUri() {
		return uri;
	}

	public IThingID getUserID() {
		return userID;
	}
}
