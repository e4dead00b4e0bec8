// Stand-in for the portal runtime's IGdprConfig: the privacy settings.
package com.webmethods.portal.service.dir.gdpr;

import com.webmethods.portal.service.dir.IUserPrivacyService;

public interface IGdprConfig {
	enum DataInclusionType {
		NONE(0), NAMES(1), DATA(2);

		private final int id;

		DataInclusionType(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		public static DataInclusionType fromInteger(int id) {
			for (DataInclusionType type : values()) {
				if (type.id == id) {
					return type;
				}
			}
			return NONE;
		}
	}

	boolean isPrivacyEnabled();

	void setPrivacyEnabled(boolean enabled);

	long getCooldownTime();

	void setCooldownTime(long cooldownTime);

	int getDataInclusionType();

	void setDataInclusionType(int id);

	IGdprNotification getNotificationConfig(IUserPrivacyService.NotificationType type);
}
