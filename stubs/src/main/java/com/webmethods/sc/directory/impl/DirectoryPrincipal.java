// Stand-in for the directory runtime's principals: a user, group or role kept in the store, with its attributes and members.
package com.webmethods.sc.directory.impl;

import com.webmethods.sc.directory.IDirectoryGroup;
import com.webmethods.sc.directory.IDirectoryPrincipal;
import com.webmethods.sc.directory.IDirectoryRole;
import com.webmethods.sc.directory.IDirectoryService;
import com.webmethods.sc.directory.IDirectorySession;
import com.webmethods.sc.directory.IDirectoryUser;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DirectoryPrincipal implements IDirectoryPrincipal {
	private final String id;
	private final String name;
	private final int type;
	private final String serviceID;
	private final Map<String, Object> attributes = new LinkedHashMap<>();
	/** The IDs of a group's or role's members. */
	final Set<String> memberIDs = new CopyOnWriteArraySet<>();
	private String password;
	/** The user's shared one-time-password secret (Base32). */
	private String totpSecret;

	DirectoryPrincipal(String id, String name, int type, String serviceID) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.serviceID = serviceID;
	}

	static class User extends DirectoryPrincipal implements IDirectoryUser {
		User(String id, String name, String serviceID) {
			super(id, name, 0, serviceID);
		}

		public String getFirstName() {
			return text("firstName");
		}

		public String getLastName() {
			return text("lastName");
		}

		public String getFullName() {
			return (Objects.toString(getFirstName(), "") + " " + Objects.toString(getLastName(), "")).trim();
		}
	}

	static class Group extends DirectoryPrincipal implements IDirectoryGroup {
		Group(String id, String name, String serviceID) {
			super(id, name, 1, serviceID);
		}
	}

	static class Role extends DirectoryPrincipal implements IDirectoryRole {
		private final String roleTypeAlias;

		Role(String id, String name, String roleTypeAlias) {
			super(id, name, 2, null);
			this.roleTypeAlias = roleTypeAlias;
		}

		public String getRoleTypeAlias() {
			return roleTypeAlias;
		}
	}

	/** Sets attributes; "password" and "totpSecret" are kept apart and never shown. A user with a lastModifiedDate gets a new one. */
	void modify(Map<String, Object> properties) {
		properties.forEach((key, value) -> {
			if ("password".equals(key)) {
				password = Objects.toString(value, null);
			} else if ("totpSecret".equals(key)) {
				totpSecret = Objects.toString(value, null);
			} else {
				attributes.put(key, value);
			}
		});
		attributes.computeIfPresent("lastModifiedDate", (key, date) -> new Date());
	}

	boolean hasPassword(String password) {
		return this.password != null && this.password.equals(password);
	}

	String text(String attribute) {
		return Objects.toString(attributes.get(attribute), null);
	}

	public String getID() {
		return id;
	}

	/** The DN of a principal of the store is its name. */
	public String getDN() {
		return name;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return text("email");
	}

	public int getType() {
		return type;
	}

	public String getURI() {
		return id;
	}

	String getServiceID() {
		return serviceID;
	}

	public IDirectoryService getDirectoryService() {
		return serviceID == null ? null : new DirectorySession(null).getDirectoryService(serviceID);
	}

	/** Every session reads the one store, so a principal reads through a session of its own. */
	public IDirectorySession getDirectorySession() {
		return new DirectorySession(null);
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public Map<String, Object> getAllAttributes() {
		return new LinkedHashMap<>(attributes);
	}
}
