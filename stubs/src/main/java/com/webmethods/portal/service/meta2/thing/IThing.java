// Stand-in for the portal runtime's IThing: a thing in the portal store.
package com.webmethods.portal.service.meta2.thing;

public interface IThing {
	String getName();
}
