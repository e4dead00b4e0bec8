// Stand-in for the portal runtime's IAclResource: a resource that carries ACEs.
package com.webmethods.portal.service.access;

public interface IAclResource {
	String getID();

	String getName();
}
