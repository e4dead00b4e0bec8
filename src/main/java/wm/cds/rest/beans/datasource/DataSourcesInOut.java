/*
 * Wraps an array of DataSource records for listing. Unlike the single-item wrapper, its field
 * carries no required flag.
 */
package wm.cds.rest.beans.datasource;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for the datasources list")
public class DataSourcesInOut implements Structure {

    @ApiField
    (
            description = "Datasources data field"
    )
    public DataSource[] datasources;

}
