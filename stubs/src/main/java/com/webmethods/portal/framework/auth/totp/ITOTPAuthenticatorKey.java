// Stand-in for the portal runtime's ITOTPAuthenticatorKey: a user's shared one-time-password secret.
package com.webmethods.portal.framework.auth.totp;

public interface ITOTPAuthenticatorKey {
	String getKey();
}
