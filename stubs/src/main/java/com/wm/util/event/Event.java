// Stand-in for the host's Event: something that happened to a source object.
package com.wm.util.event;

public class Event {
	private final Object source;

	public Event(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
