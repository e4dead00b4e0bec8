/*
 * Input record carrying a single flag that selects whether the database serves as the JMS
 * provider.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Update to use db as JMS provider.")
public class DbJmsIn implements Structure {
    @ApiField(description = "Whether to use db as JMS provider.")
    public boolean useDbJms;
}
