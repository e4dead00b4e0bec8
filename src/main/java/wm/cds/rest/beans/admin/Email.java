/*
 * Input record for an email about a shared secret, holding the recipient plus an optional subject
 * and message text.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Email for shared secret")
public class Email implements Structure {
    @ApiField(description = "Send email to", required = true)
    public String to;
    @ApiField(description = "Subject of the email", required = false)
    public String subject;
    @ApiField(description = "Message text of the email", required = false)
    public String message;
}
