// Stand-in for the directory runtime's DirectorySystemFactory.
package com.webmethods.sc.directory;

public class DirectorySystemFactory {
	/** The directory system: its default transport. */
	public interface IDirectorySystem {
		Transport getTransport();
	}

	public static IDirectorySystem getDirectorySystem() {
		throw new UnsupportedOperationException("getDirectorySystem");
	}
}
