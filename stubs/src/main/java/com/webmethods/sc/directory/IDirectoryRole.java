// Stand-in for the directory runtime's IDirectoryRole: a role, named by its provider's alias.
package com.webmethods.sc.directory;

public interface IDirectoryRole extends IDirectoryPrincipal {
	String getRoleTypeAlias();
}
