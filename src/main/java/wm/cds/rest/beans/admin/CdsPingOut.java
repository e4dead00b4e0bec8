/*
 * Output record for a ping of the directory services runtime, reporting whether it is running and
 * which runtime version it is.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

/**
 * Both fields are marked required, so a ping response is expected to fill each one.
 */
@ApiRec(description = "Ping data for 'Common Directory Services' runtime.")
public class CdsPingOut implements Structure {
    @ApiField(description = "The running status of the CDS library.", required = true)
    public String running;
    @ApiField(description = "What is the runtime version of the CDS runtime.", required = true)
    public String runtimeVersion;
}
