// Stand-in for the runtime's LibraryServerStatus: whether the directory runtime started, and what failed.
package com.webmethods.sc.mws;

import com.webmethods.portal.system.PortalSystem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LibraryServerStatus {
	public enum LibraryStatus {
		NOT_STARTED, STARTING, RUNNING, FAILED
	}

	private static volatile LibraryStatus status = LibraryStatus.NOT_STARTED;
	private static final List<Throwable> startupExceptions = new CopyOnWriteArrayList<>();

	public static LibraryStatus getLibraryStatus() {
		return status;
	}

	public static List<Throwable> getStartupExceptions() {
		return startupExceptions;
	}

	public static boolean isServerRunning() {
		return status == LibraryStatus.RUNNING;
	}

	/** Starts the runtime: STARTING, then RUNNING, or FAILED with the exception kept. */
	public static synchronized void startup() {
		status = LibraryStatus.STARTING;
		try {
			PortalSystem.start();
			status = LibraryStatus.RUNNING;
		} catch (Exception e) {
			startupExceptions.add(e);
			status = LibraryStatus.FAILED;
		}
	}
}
