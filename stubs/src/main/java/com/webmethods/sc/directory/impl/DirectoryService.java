// Stand-in for the directory runtime's directory services: a name, a type and the settings kept in the store.
package com.webmethods.sc.directory.impl;

import com.webmethods.sc.directory.IDirectoryService;

import java.util.LinkedHashMap;
import java.util.Map;

public class DirectoryService implements IDirectoryService {
	private final String id;
	private final String name;
	private final DIRECTORY_XTYPES type;
	private final Map<String, Object> properties;

	/** A service's ID follows from its name, as the system one's: "system.directory.service". */
	DirectoryService(String name, DIRECTORY_XTYPES type, Map<String, Object> properties) {
		this.id = name + ".directory.service";
		this.name = name;
		this.type = type;
		this.properties = properties;
	}

	/** A copy with settings of its own, as each lookup hands out. */
	DirectoryService(DirectoryService service) {
		this(service.name, service.type, new LinkedHashMap<>(service.properties));
	}

	static String typeName(DIRECTORY_XTYPES type) {
		return type.name().toLowerCase();
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The type's code: SYSTEM is 1, then LDAP, DB and EXT. */
	public int getType() {
		return type.ordinal() + 1;
	}

	DIRECTORY_XTYPES getXType() {
		return type;
	}

	public String getTypeName() {
		return typeName(type);
	}

	public boolean isEnabled() {
		return Boolean.parseBoolean(String.valueOf(properties.get("serviceEnabled")));
	}

	public Map<String, Object> getProperties() {
		return properties;
	}
}
