/*
 * Wraps a single DataSource under the field name datasource, serving as the request or response
 * body for one data source.
 */
package wm.cds.rest.beans.datasource;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for the datasource field.")
public class DataSourceInOut implements Structure {

    @ApiField
    (
            description = "Datasource data field",
            required = true
    )
    public DataSource datasource;

}
