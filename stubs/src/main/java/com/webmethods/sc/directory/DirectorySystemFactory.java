// Stand-in for the directory runtime's DirectorySystemFactory: the directory system, reached in-process.
package com.webmethods.sc.directory;

public class DirectorySystemFactory {
	/** The directory system: its default transport. */
	public interface IDirectorySystem {
		Transport getTransport();
	}

	private static final IDirectorySystem directorySystem = () -> Transport.INPROC;

	public static IDirectorySystem getDirectorySystem() {
		return directorySystem;
	}
}
