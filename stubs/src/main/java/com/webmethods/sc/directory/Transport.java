// Stand-in for the directory runtime's Transport: how a session reaches the directory.
package com.webmethods.sc.directory;

public enum Transport {
	INPROC
}
