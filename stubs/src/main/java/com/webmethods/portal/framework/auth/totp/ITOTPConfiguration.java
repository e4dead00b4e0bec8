// Stand-in for the portal runtime's ITOTPConfiguration: the one-time-password settings.
package com.webmethods.portal.framework.auth.totp;

public interface ITOTPConfiguration {
	boolean enabled();

	void setServiceEnabled(boolean enabled);

	String getClientId();

	void setClientId(String clientId);

	int getWindowSize();

	void setSyncWindowSize(int windowSize);

	String getRoleName();

	void setRoleName(String roleName);

	String getUserServiceName();

	void setTotpServiceName(String serviceName);
}
