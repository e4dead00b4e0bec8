// Stand-in for the host's EventManager: delivers named events to their subscribers.
package com.wm.app.b2b.server.event;

import com.wm.util.event.Event;
import com.wm.util.event.EventSubscriber;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {
	private static final Map<String, List<EventSubscriber>> subscribers = new ConcurrentHashMap<>();

	public static void subscribe(String eventName, EventSubscriber subscriber) {
		subscribers.computeIfAbsent(eventName, k -> new CopyOnWriteArrayList<>()).add(subscriber);
	}

	public static void deliver(String eventName, Event event) {
		for (EventSubscriber subscriber : subscribers.getOrDefault(eventName, List.of())) {
			subscriber.processEvent(event);
		}
	}
}
