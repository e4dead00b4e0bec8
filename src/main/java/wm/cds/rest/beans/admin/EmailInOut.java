/*
 * Wrapper record whose only field holds the email to send.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for the datasource field.")
public class EmailInOut implements Structure {
    @ApiField(description = "Datasource data field", required = true)
    public Email email;
}
