// Stand-in for the portal runtime's things: an ID, an alias, a name, properties and each user's own; its view is its properties.
package com.webmethods.portal.service.meta2.thing;

import com.webmethods.portal.service.view.IView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Thing implements IThing, IView {
	private final ThingID id;
	private final String alias;
	private String name;
	private final Map<String, Object> properties = new ConcurrentHashMap<>();
	private final Map<String, Map<String, Object>> preferences = new ConcurrentHashMap<>();

	Thing(ThingID id, String alias, String name) {
		this.id = id;
		this.alias = alias;
		this.name = name;
	}

	public ThingID getID() {
		return id;
	}

	public String getAlias() {
		return alias;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	/** The preferences that user set on this thing. */
	public Map<String, Object> getPreferences(IThingID userID) {
		return preferences.computeIfAbsent(String.valueOf(userID), user -> new ConcurrentHashMap<>());
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}
}
