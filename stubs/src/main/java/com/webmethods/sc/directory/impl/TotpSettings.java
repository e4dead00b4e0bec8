// Stand-in for the directory runtime's one-time-password settings: kept in the store, handed out and saved as copies.
package com.webmethods.sc.directory.impl;

import com.webmethods.portal.framework.auth.totp.ITOTPConfiguration;

public class TotpSettings implements ITOTPConfiguration {
	private boolean serviceEnabled;
	private String clientId;
	private int windowSize;
	private String roleName;
	private String serviceName;

	TotpSettings() {
	}

	TotpSettings(ITOTPConfiguration settings) {
		serviceEnabled = settings.enabled();
		clientId = settings.getClientId();
		windowSize = settings.getWindowSize();
		roleName = settings.getRoleName();
		serviceName = settings.getUserServiceName();
	}

	public boolean enabled() {
		return serviceEnabled;
	}

	public void setServiceEnabled(boolean enabled) {
		this.serviceEnabled = enabled;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public int getWindowSize() {
		return windowSize;
	}

	public void setSyncWindowSize(int windowSize) {
		this.windowSize = windowSize;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getUserServiceName() {
		return serviceName;
	}

	public void setTotpServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
