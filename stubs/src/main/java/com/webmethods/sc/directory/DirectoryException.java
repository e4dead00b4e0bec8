// Stand-in for the directory runtime's DirectoryException: a directory failure named by a message key.
package com.webmethods.sc.directory;

public class DirectoryException extends Exception {
	private final String messageKey;

	public DirectoryException(String messageKey, String message) {
		super(message);
		this.messageKey = messageKey;
	}

	public String getMessageKey() {
		return messageKey;
	}
}
