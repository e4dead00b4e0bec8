// Stand-in for the host's ServiceException: a service failed.
package com.wm.app.b2b.server;

public class ServiceException extends Exception {
	public ServiceException(Exception cause) {
		super(cause.getMessage(), cause);
	}
}
