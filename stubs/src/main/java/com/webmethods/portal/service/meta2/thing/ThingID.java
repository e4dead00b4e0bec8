// Stand-in for the portal runtime's thing IDs: "/thing/<n>", resolved through the thing store.
package com.webmethods.portal.service.meta2.thing;

public class ThingID implements IThingID {
	private final String uri;

	public ThingID(String uri) {
		this.uri = uri;
	}

	public IThing getThing() {
		return ThingStore.get(uri);
	}

	public String toString() {
		return uri;
	}

	public boolean equals(Object o) {
		return o instanceof ThingID && ((ThingID) o).uri.equals(uri);
	}

	public int hashCode() {
		return uri.hashCode();
	}
}
