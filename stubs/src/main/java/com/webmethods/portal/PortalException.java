// Stand-in for the portal runtime's PortalException: a failure named by a message key.
package com.webmethods.portal;

public class PortalException extends Exception {
	private boolean expected;

	public PortalException(String message) {
		super(message);
	}

	public PortalException(String message, Throwable cause) {
		super(message, cause);
	}

	/** The message is the key: the stand-in has no resource bundles. */
	public PortalException(String bundleClass, String messageKey, Object[] args) {
		super(messageKey);
	}

	public void setExpected(boolean expected) {
		this.expected = expected;
	}
}
