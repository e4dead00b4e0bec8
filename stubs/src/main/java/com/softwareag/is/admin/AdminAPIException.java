// Stand-in for the host's AdminAPIException: an admin API error with the HTTP status to answer.
package com.softwareag.is.admin;

public class AdminAPIException extends Exception {
	private final int status;
	private final String details;

	public AdminAPIException(String message, int status) {
		this(message, status, null, null);
	}

	public AdminAPIException(String message, int status, String details) {
		this(message, status, details, null);
	}

	public AdminAPIException(String message, int status, String details, Throwable cause) {
		super(message, cause);
		this.status = status;
		this.details = details;
	}

	public int getStatus() {
		return status;
	}

	public String getDetails() {
		return details;
	}
}
