// Stand-in for the host's Session: one client request's session.
package com.wm.app.b2b.server;

import java.util.UUID;

public class Session {
	private final String sessionID = UUID.randomUUID().toString();

	public String getSessionID() {
		return sessionID;
	}
}
