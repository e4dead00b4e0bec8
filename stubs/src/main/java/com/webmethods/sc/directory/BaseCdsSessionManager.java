// Stand-in for the directory runtime's BaseCdsSessionManager: one directory session per server session.
package com.webmethods.sc.directory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseCdsSessionManager {
	private final Map<String, IDirectorySession> sessions = new ConcurrentHashMap<>();

	protected BaseCdsSessionManager() {
		addSessionExpireListener();
	}

	protected abstract void addSessionExpireListener();

	public abstract String getServerSessionId();

	public abstract String getCurrentUserId();

	/** The directory session of the current server session. */
	public IDirectorySession getSession(Transport transport) {
		throw new UnsupportedOperationException("getSession");
	}

	protected void removeSession(String sessionId) {
		sessions.remove(sessionId);
	}
}
