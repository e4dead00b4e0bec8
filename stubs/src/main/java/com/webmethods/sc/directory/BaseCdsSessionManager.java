// Stand-in for the directory runtime's BaseCdsSessionManager: one directory session per server session.
package com.webmethods.sc.directory;

import com.webmethods.sc.directory.impl.DirectorySession;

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

	/** The directory session of the current server session, opened for its current user; the transport is in-process. */
	public IDirectorySession getSession(Transport transport) {
		String userID = getCurrentUserId();
		return sessions.computeIfAbsent(getServerSessionId(), id -> new DirectorySession(userID));
	}

	protected void removeSession(String sessionId) {
		sessions.remove(sessionId);
	}
}
