// Stand-in for the portal runtime's Ace: one principal's privilege values on a resource, by privilege name.
package com.webmethods.portal.service.access;

import java.util.LinkedHashMap;
import java.util.Map;

public class Ace {
	private String principalID;
	private final Map<String, Integer> values = new LinkedHashMap<>();

	public String getPrincipalID() {
		return principalID;
	}

	public void setPrincipalID(String principalID) {
		this.principalID = principalID;
	}

	public Integer get(String privilegeName) {
		return values.get(privilegeName);
	}

	public void put(String privilegeName, Integer value) {
		values.put(privilegeName, value);
	}

	/** The privilege values held, by name. */
	public Map<String, Integer> getValues() {
		return values;
	}
}
