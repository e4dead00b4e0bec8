// Stand-in for the directory runtime's IDirectoryPrincipalAttributeProvider: a named source of principal attributes.
package com.webmethods.sc.directory;

public interface IDirectoryPrincipalAttributeProvider {
	String getID();

	String getName();
}
