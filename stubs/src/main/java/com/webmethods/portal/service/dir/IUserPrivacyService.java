// Stand-in for the portal runtime's IUserPrivacyService: names its privacy notifications.
package com.webmethods.portal.service.dir;

public interface IUserPrivacyService {
	enum NotificationType {
		ATTRIBUTES_UPDATED, DELETED
	}
}
