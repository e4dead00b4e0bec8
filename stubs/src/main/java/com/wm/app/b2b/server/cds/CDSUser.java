// Stand-in for the host's CDSUser: a signed-in directory user.
package com.wm.app.b2b.server.cds;

public interface CDSUser {
	String getID();
}
