// Stand-in for the portal runtime's IGdprNotification: one privacy notification's settings.
package com.webmethods.portal.service.dir.gdpr;

public interface IGdprNotification {
	boolean isEnabled();

	void setEnabled(boolean enabled);

	String getNotificationSubject();

	void setNotificationSubject(String subject);

	String getNotificationTextTemplate();

	void setNotificationTextTemplate(String template);

	String getNotificationHtmlTemplate();

	void setNotificationHtmlTemplate(String template);
}
