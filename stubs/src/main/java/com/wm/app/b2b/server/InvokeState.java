// Stand-in for the host's InvokeState: the session and user of the request the thread serves.
package com.wm.app.b2b.server;

public class InvokeState {
	private static final ThreadLocal<Session> currentSession = new ThreadLocal<>();

	/** A thread outside any request gets a session of its own. */
	public static Session getCurrentSession() {
		if (currentSession.get() == null) {
			currentSession.set(new Session());
		}
		return currentSession.get();
	}

	/** Requests run with no signed-in user. */
	public static Object getCurrentUser() {
		return null;
	}

	static void setCurrentSession(Session session) {
		if (session == null) {
			currentSession.remove();
		} else {
			currentSession.set(session);
		}
	}
}
