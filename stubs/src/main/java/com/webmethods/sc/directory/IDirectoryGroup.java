// Stand-in for the directory runtime's IDirectoryGroup.
package com.webmethods.sc.directory;

public interface IDirectoryGroup extends IDirectoryPrincipal {
}
