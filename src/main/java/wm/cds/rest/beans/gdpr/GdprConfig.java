/*
 * Converts a GDPR configuration between the IGdprConfig service object and IData pipeline records.
 * toIData reads the live config into a response record. validateGdpr pulls the nested 'gdprConfig'
 * record out of the request pipeline and rejects bad values with HTTP 400. fromIData runs that
 * validation first and only then applies the values present onto the live config, leaving absent
 * keys at their current values. The public fields describe the API shape only; every method works
 * on IData keyed by the same names and none reads those fields.
 */
package wm.cds.rest.beans.gdpr;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;
import com.webmethods.portal.service.dir.IUserPrivacyService.NotificationType;
import com.webmethods.portal.service.dir.gdpr.IGdprConfig;
import com.webmethods.portal.service.dir.gdpr.IGdprConfig.DataInclusionType;
import com.webmethods.portal.service.dir.gdpr.IGdprNotification;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ApiRec(description = "GDPR Configuration holder for CDS")
public class GdprConfig implements Structure {
    
	/**
	 * The key constants are shared by the reading and writing methods, so request and response
	 * records use identical names.
	 */
	private static final String NAME_KEY = "name";
    private static final String COOLDOWN_TIME_KEY = "cooldownTime";    
    private static final String PRIVACY_ENABLED_KEY = "privacyEnabled";
    private static final String DATA_INCLUSION_TYPE_KEY = "dataInclusionType";

	@ApiField (
		description  = "Is GDPR configuration enabled.",
		defaultValue = "false",
		required     = false
	)	
	public boolean privacyEnabled;		
	@ApiField (
		description  = "Email delivery cooldown prevents spamming, default is 30seconds. value is in milliseconds.",
		defaultValue = "30000",
		required     = false
	)	
	public long cooldownTime;				
	@ApiField (
		description  = "How modified attributes should represented in the email. Valid only for \"UPDATE NOTIFICATION\"",
		defaultValue = "NONE",
		validValues  = { "NONE", "NAMES", "DATA" },
		required     = false
	)	
	public String dataInclusionType;			
	@ApiField (
		description  = "List of notification types(eg. UPDATED or DELETED), when to notify the user." ,
		required     = false
	)
	public GdprNotification[] notifications;

	/**
	 * Used both for writing the response array and for reading the request array.
	 */
	private static final String NOTIFICATIONS_KEY = "notifications";	
	

	/**
	 * Builds the response record. One notification entry is written for every NotificationType
	 * constant that has a stored config, in enum order, named by the constant. The stored
	 * integer inclusion type is written as its DataInclusionType name.
	 */
	public static IData toIData(IGdprConfig gdprConfig) {
        IData result = IDataFactory.create();
        IDataUtil.put(result.getCursor(), PRIVACY_ENABLED_KEY, gdprConfig.isPrivacyEnabled());
        IDataUtil.put(result.getCursor(), COOLDOWN_TIME_KEY, gdprConfig.getCooldownTime());
        // fromInteger maps the stored integer back to its constant, and name() gives a string that
        // validateGdpr accepts through valueOf, so a response can be sent back as a request
        // unchanged.
        IDataUtil.put(result.getCursor(), DATA_INCLUSION_TYPE_KEY, DataInclusionType.fromInteger(gdprConfig.getDataInclusionType()).name());
        List<IData> notifList = new ArrayList<>();
        // Iterating the enum rather than stored configs fixes the output order to enum order and
        // skips types with no config.
        for (NotificationType notif : NotificationType.values()) {
            IGdprNotification notifConf = gdprConfig.getNotificationConfig(notif);
            if (notifConf != null) {
                notifList.add(GdprNotification.toIData(notifConf, notif.name()));
            }
        }
        // When no type has a config, an empty array is written rather than no key.
        IDataUtil.put(result.getCursor(), NOTIFICATIONS_KEY, notifList.toArray(new IData[0]));
        return result;		
	}
	

    /**
     * Returns the nested gdprConfig record after checking it, or throws AdminAPIException with
     * HTTP 400 at the first invalid value. Only cooldownTime, dataInclusionType and the
     * notification names are checked.
     */
    public static IData validateGdpr(IData pipeline) throws AdminAPIException{
        IData gdprConfig = IDataUtil.getIData(pipeline.getCursor(),"gdprConfig");
        // The key is removed before the null check, so it is gone from the pipeline whether or not
        // validation passes.
        IDataUtil.remove(pipeline.getCursor(),"gdprConfig"); // remove from pipeline
        if (gdprConfig == null) {
            throw new AdminAPIException("missing 'gdprConfig' object in request", HttpURLConnection.HTTP_BAD_REQUEST);
        }

        // A missing cooldownTime reads as 100 and passes. Only a present value of zero or below is
        // rejected; for example 0 and -5 fail while 1 passes.
        if (IDataUtil.getLong(gdprConfig.getCursor(), COOLDOWN_TIME_KEY, 100) <= 0) {
            throw new AdminAPIException(MessageFormat.format("invalid parameter ''{0}'' valid values start from 1000", COOLDOWN_TIME_KEY),
                    HttpURLConnection.HTTP_BAD_REQUEST);
        }
        try {
            String dataInclusionType = IDataUtil.getString(gdprConfig.getCursor(), DATA_INCLUSION_TYPE_KEY);
            if (dataInclusionType != null) {
                // The result is discarded and valueOf serves only as the check. Matching is exact
                // and case-sensitive, so a lowercase spelling of a constant fails.
                DataInclusionType.valueOf(dataInclusionType);
            }
        } catch (IllegalArgumentException e) {
            throw new AdminAPIException(MessageFormat.format("invalid ''{0}'' value. Valid values are: {1}", DATA_INCLUSION_TYPE_KEY, Arrays.toString(DataInclusionType.values())),
                    HttpURLConnection.HTTP_BAD_REQUEST);
        }

        IData[] notifications = IDataUtil.getIDataArray(gdprConfig.getCursor(), NOTIFICATIONS_KEY);
        if (notifications != null) {
            // Every entry is checked before any is applied, and the first bad name stops the
            // request.
            for (IData  notification : notifications) {
                String name = IDataUtil.getString(notification.getCursor(), NAME_KEY);
                try {
                    // Enum.valueOf throws NullPointerException for a null name, so an entry
                    // without a name is rejected the same way as an unknown one.
                    NotificationType.valueOf(name);
                } catch (IllegalArgumentException|NullPointerException e) {
                    throw new AdminAPIException(MessageFormat.format("invalid ''{0}->{1}'' value. Valid values are: {2}",  NOTIFICATIONS_KEY, NAME_KEY, Arrays.toString(NotificationType.values())),
                            HttpURLConnection.HTTP_BAD_REQUEST);
                }
            }
        }
        return gdprConfig;
    }

	public static void fromIData(IGdprConfig gdprConfig, IData pipeline) throws AdminAPIException{
		// Validation runs before any setter, so a request that fails validation leaves gdprConfig
		// untouched.
		IData configData = validateGdpr(pipeline);
        // Each current value is passed as the default, so an absent key keeps the existing
        // setting. For example, a request holding only privacyEnabled=true leaves cooldownTime as
        // it was.
        gdprConfig.setPrivacyEnabled(IDataUtil.getBoolean(configData.getCursor(), PRIVACY_ENABLED_KEY, gdprConfig.isPrivacyEnabled()));
        gdprConfig.setCooldownTime(IDataUtil.getLong(configData.getCursor(), COOLDOWN_TIME_KEY, gdprConfig.getCooldownTime()));
        
        String dataInclustionType = IDataUtil.getString(configData.getCursor(), DATA_INCLUSION_TYPE_KEY);
        if (dataInclustionType != null) {
            try {
				DataInclusionType gdprContentType = DataInclusionType.valueOf(dataInclustionType);
				// getId converts the constant to the integer form the config stores, the reverse
				// of fromInteger in toIData.
				gdprConfig.setDataInclusionType(gdprContentType.getId());
			} catch (IllegalArgumentException ignored) {}
        }
        

        IData[] notifications = IDataUtil.getIDataArray(configData.getCursor(), NOTIFICATIONS_KEY);
        if (notifications != null) {
            // Entries are applied in order, so if two entries name the same type, the later one's
            // present values win.
            for (IData  notif : notifications) {
                NotificationType notifyType;
				try {
                    // validateGdpr has already rejected unknown or missing names before this loop
                    // runs.
                    notifyType = NotificationType.valueOf(IDataUtil.getString(notif.getCursor(), NAME_KEY));
                } catch (IllegalArgumentException ignored) {
                    continue;
                }
                // A type with no existing config is skipped, so a request can only change
                // notification configs that already exist and never creates one.
                IGdprNotification notifConf = gdprConfig.getNotificationConfig(notifyType);
                if (notifConf == null) {
                    continue;
                }
                // As with the top-level settings, an absent 'enabled' keeps the current flag.
                notifConf.setEnabled(IDataUtil.getBoolean(notif.getCursor(),"enabled", notifConf.isEnabled()));
                String subject = IDataUtil.getString(notif.getCursor(),"subject");
                // A null subject or template keeps the current text, so none can be cleared to
                // null through this call.
                if (subject != null) {
                    notifConf.setNotificationSubject(subject);
                }
                String textTemplate = IDataUtil.getString(notif.getCursor(),"textTemplate");
                if (textTemplate != null) {
                    notifConf.setNotificationTextTemplate(textTemplate);
                }
                String htmlTemplate = IDataUtil.getString(notif.getCursor(),"htmlTemplate");
                if (htmlTemplate != null) {
                    notifConf.setNotificationHtmlTemplate(htmlTemplate);
                }
            }
        }
	}
}
