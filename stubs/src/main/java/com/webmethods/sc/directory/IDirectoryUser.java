// Stand-in for the directory runtime's IDirectoryUser.
package com.webmethods.sc.directory;

public interface IDirectoryUser extends IDirectoryPrincipal {
	String getFirstName();

	String getLastName();

	String getFullName();
}
