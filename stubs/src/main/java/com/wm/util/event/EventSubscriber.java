// Stand-in for the host's EventSubscriber: told of each event it subscribed to.
package com.wm.util.event;

public interface EventSubscriber {
	boolean processEvent(Event event);
}
