/*
 * Wrapper record whose only field holds the email configuration bean, used both as input and as
 * output.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Email configuration reference holder")
public class EmailConfigInOut implements Structure {
	
	@ApiField(description = "Reference to the configuration bean for email.", required = true)
	public EmailConfig mailConfig;
}
