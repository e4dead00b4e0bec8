/*
 * Gives the inherited directory session manager the Integration Server's current session ID and
 * user ID, and calls the inherited removeSession with a session's ID when the server reports that
 * session expired or ended. A synchronized getter creates one shared instance on first use.
 */
package wm.cds.integration;

import com.webmethods.sc.directory.BaseCdsSessionManager;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Session;
import com.wm.app.b2b.server.cds.CDSUser;
import com.wm.app.b2b.server.event.EventManager;
import com.wm.util.event.Event;
import com.wm.util.event.EventSubscriber;

/**
 * Implements session manager on Integration Server for IS specific behavior
 * 
 */
public class ISSessionManager extends BaseCdsSessionManager {
	private static ISSessionManager sessionManager;

	protected void addSessionExpireListener() {
		EventSubscriber subscriber = new EventSubscriber() {
			public boolean processEvent(Event event) {
				// Event sources that are not a Session are assumed to carry the ID through
				// toString().
				if (event.getSource() instanceof Session) {
					removeSession(((Session) event.getSource()).getSessionID());
				} else {
					removeSession(event.getSource().toString());
				}
				return false;
			}
		};
		// One subscriber is registered for both the expire and the end event, so either one
		// triggers removal.
		EventManager.subscribe(
				"com.wm.app.b2b.server.event.SessionExpireEvent", subscriber);
		EventManager.subscribe(
				"com.wm.app.b2b.server.event.SessionEndEvent", subscriber);
	}
	
	public static synchronized ISSessionManager getInstance() {
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (sessionManager == null) {			
			sessionManager = new ISSessionManager();
		}
		return sessionManager;
	}

	private ISSessionManager() {
		super();
	}

	public String getServerSessionId() {
		return InvokeState.getCurrentSession().getSessionID();
	}

	public String getCurrentUserId() {
		// Returns null for any user that is not a CDSUser, including when there is no current
		// user, because instanceof is false for null.
		if (InvokeState.getCurrentUser() instanceof CDSUser) {
			return ((CDSUser) InvokeState.getCurrentUser()).getID();
		} else {
			return null;
		}
	}


}
