/*
 * Converts the mail server settings between the mail component's stored properties and the REST
 * record fields. toIData reads each stored property into its field and Base64-encodes the password
 * for output. fromIData reads a mailConfig record from the pipeline and removes it, then builds a
 * property map keyed by the stored property names. It Base64-decodes the password, and any field
 * the caller leaves out falls back to the value currently stored, so a partial update keeps the
 * other settings. The field defaults apply only to instances of this bean, not to the stored
 * properties.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;
import com.webmethods.portal.system.PortalSystem;
import com.webmethods.rtl.mail.api.IMailUtil;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

@ApiRec(description = "Email configuration main bean")
public class EmailConfig implements Structure {

	@ApiField(description = "The transport protocol used by the email deliverer.", required = true)
	public String protocol = "smtp";

	@ApiField(description = "Host of the email server.", required = true)
	public String host;

	@ApiField(description = "Port of the email server.", required = true)
	public String port;

	@ApiField(description = "User name if required for the email server.", required = false)
	public String username;

	@ApiField(description = "User password if required for the email server.", required = false)
	public String password;

	/**
	 * Timeouts are in milliseconds if the mail settings follow the usual SMTP session properties,
	 * so the default of 60000 is one minute.
	 */
	@ApiField(description = "Time out for connecting to email.", defaultValue = "60000", required = false)
	public long connectionTimeout = 60000;

	@ApiField(description = "General email server timeout value.", defaultValue = "60000", required = false)
	public long timeout = 60000;

	@ApiField(description = "Admin email address.", defaultValue = "admin@mail.example", required = false)
	public String adminMailAddress = "admin@mail.example";

	@ApiField(description = "Admin email address.", defaultValue = "notify@mail.example", required = false)
	public String dcsEmailAddress = "notify@mail.example";

	@ApiField(description = "Admin email address.", defaultValue = "My webMethods Server", required = false)
	public String dcsEmailFrom = "My webMethods Server";

	public static IData toIData() {
		IMailUtil mailUtil = (IMailUtil) PortalSystem.getComponentProvider(IMailUtil.class);
    	// The returned session is discarded, and each value below is read through
    	// getEmailProperty.
    	mailUtil.getSession(null);
        IData result = IDataFactory.create();
        IDataUtil.put( result.getCursor(), "protocol", mailUtil.getEmailProperty("mail.transport.protocol"));
        IDataUtil.put( result.getCursor(), "host", mailUtil.getEmailProperty("mail.smtp.host"));
        IDataUtil.put( result.getCursor(), "port", mailUtil.getEmailProperty("mail.smtp.port"));
        IDataUtil.put( result.getCursor(), "username", mailUtil.getEmailProperty("mail.smtp.username"));
        // The password is sent out Base64-encoded, and fromIData decodes it again through
        // maybeAddProp, so a value read here can be posted back unchanged.
        IDataUtil.put( result.getCursor(), "password", Base64.getEncoder().encodeToString(mailUtil.getEmailProperty("mail.smtp.password").getBytes()));
        IDataUtil.put( result.getCursor(), "timeout", mailUtil.getEmailProperty("mail.smtp.timeout"));
        IDataUtil.put( result.getCursor(), "connectionTimeout", mailUtil.getEmailProperty("mail.smtp.connectiontimeout"));
        IDataUtil.put( result.getCursor(), "adminMailAddress", mailUtil.getEmailProperty("admin.email.address"));
        IDataUtil.put( result.getCursor(), "dcsEmailAddress", mailUtil.getEmailProperty("dcs.email.address"));
        IDataUtil.put( result.getCursor(), "dcsEmailFrom", mailUtil.getEmailProperty("dcs.email.from"));
        return result;
    }

	/**
	 * Copies one field into props under its stored property name, decoding the field only when it
	 * is password. When the field is null it copies the current stored value instead, so props
	 * always ends up with an entry for targetPropname.
	 */
	private static void maybeAddProp( String targetPropname, String propName, Map<String,Object> props, IData mailConfig ){
		String propVal = IDataUtil.getString( mailConfig.getCursor(), propName );
		if( propVal != null){
			if ("password".equals(propName)) {
				// The decoded bytes become a String using the platform default charset.
				propVal = new String(Base64.getDecoder().decode(propVal));
			}
			props.put(targetPropname, propVal);
		} else {
			props.put(targetPropname, ((IMailUtil) PortalSystem.getComponentProvider(IMailUtil.class)).
											getEmailProperty(targetPropname));
		}
	}

	public static Map<String,Object> fromIData(IData pipeline) {
		Map<String, Object> props = new HashMap<String, Object>();
		// Reads the record before removing the key, so mailConfig does not remain in the pipeline
		// after conversion.
		IData mailConfig = IDataUtil.getIData(pipeline.getCursor(), "mailConfig");
		IDataUtil.remove(pipeline.getCursor(), "mailConfig");
		// If mailConfig holds only host "mx1", props gets mail.smtp.host set to "mx1", and each of
		// the other nine entries gets its currently stored value.
		maybeAddProp( "mail.transport.protocol", "protocol", props, mailConfig );
		maybeAddProp( "mail.smtp.host", "host", props, mailConfig );
		maybeAddProp( "mail.smtp.port", "port", props, mailConfig );
		maybeAddProp( "mail.smtp.username", "username", props, mailConfig );
		maybeAddProp( "mail.smtp.password", "password", props, mailConfig );
		maybeAddProp( "mail.smtp.timeout", "timeout", props, mailConfig );
		maybeAddProp( "mail.smtp.connectiontimeout", "connectionTimeout", props, mailConfig );
		maybeAddProp( "admin.email.address", "adminMailAddress", props, mailConfig );
		maybeAddProp( "dcs.email.address", "dcsEmailAddress", props, mailConfig );
		maybeAddProp( "dcs.email.from", "dcsEmailFrom", props, mailConfig );
		return props;
	}

}
