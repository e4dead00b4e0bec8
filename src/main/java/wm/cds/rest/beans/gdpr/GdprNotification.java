/*
 * Describes one notification entry of a GDPR configuration and writes an IGdprNotification into a
 * response record. GdprConfig.toIData calls toIData once for each notification type that has a
 * config. The reverse direction is handled inside GdprConfig.fromIData, which reads the same keys
 * from each entry.
 */
package wm.cds.rest.beans.gdpr;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;
import com.webmethods.portal.service.dir.gdpr.IGdprNotification;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

@ApiRec(description = "GDPR notification for CDS")
public class GdprNotification  implements Structure {
    
	@ApiField (
		description  = "name of notification, basically the type",
		validValues  = {"ATTRIBUTES_UPDATED", "DELETED"},
		required     = true
	)
	public String name;	
	@ApiField (
		description  = "whether or not notification firing is enabled for this notification type.",
		required     = true
	)
	public boolean enabled;	
	@ApiField (
		description  = "how the html version will look like.",
		required     = true
	)
	public String htmlTemplate;	
	@ApiField (
		description  = "the subject of the notificaton email",
		required     = true
	)
	public String subject;	
	@ApiField (
		description  = "the content of the notification email.",
		required     = true
	)
	public String textTemplate;	

	/**
	 * The name is passed in rather than read from the notification, because the caller supplies
	 * the NotificationType constant name. The other four values are copied exactly as the getters
	 * return them.
	 */
	public static IData toIData(IGdprNotification gdprNotif, String name) {
        IData notifData = IDataFactory.create();
        IDataUtil.put(notifData.getCursor(), "name", name);
        IDataUtil.put(notifData.getCursor(), "enabled", gdprNotif.isEnabled());
        IDataUtil.put(notifData.getCursor(), "htmlTemplate", gdprNotif.getNotificationHtmlTemplate());
        IDataUtil.put(notifData.getCursor(), "subject", gdprNotif.getNotificationSubject());
        IDataUtil.put(notifData.getCursor(), "textTemplate", gdprNotif.getNotificationTextTemplate());
        return notifData;
    }    
}
