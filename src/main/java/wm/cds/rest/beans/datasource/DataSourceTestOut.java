/*
 * Result of a connection test: successful reports whether the connection worked, and message holds
 * the exception text when it did not. message is optional.
 */
package wm.cds.rest.beans.datasource;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for the datasource field.")
public class DataSourceTestOut implements Structure {

    @ApiField
    (
            description = "Datasource data field",
            required = true
    )
    public boolean successful;

    @ApiField
    (
            description = "Exception message if connection is not successful",
            required = false
    )
    public String message;

}
