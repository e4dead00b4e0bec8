// Stand-in for the directory runtime's privacy settings: kept in the store, handed out and saved as copies.
package com.webmethods.sc.directory.impl;

import com.webmethods.portal.service.dir.IUserPrivacyService.NotificationType;
import com.webmethods.portal.service.dir.gdpr.IGdprConfig;
import com.webmethods.portal.service.dir.gdpr.IGdprNotification;

import java.util.EnumMap;
import java.util.Map;

public class GdprSettings implements IGdprConfig {
	private boolean privacyEnabled;
	private long cooldownTime = 30000;
	private int dataInclusionType = DataInclusionType.NONE.getId();
	private final Map<NotificationType, Notification> notifications = new EnumMap<>(NotificationType.class);

	GdprSettings() {
		for (NotificationType type : NotificationType.values()) {
			notifications.put(type, new Notification());
		}
	}

	GdprSettings(IGdprConfig settings) {
		privacyEnabled = settings.isPrivacyEnabled();
		cooldownTime = settings.getCooldownTime();
		dataInclusionType = settings.getDataInclusionType();
		for (NotificationType type : NotificationType.values()) {
			notifications.put(type, new Notification(settings.getNotificationConfig(type)));
		}
	}

	/** One notification's settings. */
	static class Notification implements IGdprNotification {
		private boolean enabled;
		private String subject;
		private String textTemplate;
		private String htmlTemplate;

		Notification() {
		}

		Notification(IGdprNotification other) {
			enabled = other.isEnabled();
			subject = other.getNotificationSubject();
			textTemplate = other.getNotificationTextTemplate();
			htmlTemplate = other.getNotificationHtmlTemplate();
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public String getNotificationSubject() {
			return subject;
		}

		public void setNotificationSubject(String subject) {
			this.subject = subject;
		}

		public String getNotificationTextTemplate() {
			return textTemplate;
		}

		public void setNotificationTextTemplate(String template) {
			this.textTemplate = template;
		}

		public String getNotificationHtmlTemplate() {
			return htmlTemplate;
		}

		public void setNotificationHtmlTemplate(String template) {
			this.htmlTemplate = template;
		}
	}

	public boolean isPrivacyEnabled() {
		return privacyEnabled;
	}

	public void setPrivacyEnabled(boolean enabled) {
		this.privacyEnabled = enabled;
	}

	public long getCooldownTime() {
		return cooldownTime;
	}

	public void setCooldownTime(long cooldownTime) {
		this.cooldownTime = cooldownTime;
	}

	public int getDataInclusionType() {
		return dataInclusionType;
	}

	public void setDataInclusionType(int id) {
		this.dataInclusionType = id;
	}

	public IGdprNotification getNotificationConfig(NotificationType type) {
		return notifications.get(type);
	}
}
