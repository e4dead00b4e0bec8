/*
 * Configures a directory service whose lookups are delegated to a named data provider class,
 * alongside the shared meta settings. The provider-specific configuration travels as one opaque
 * string in configData, and this record does not check its contents.
 */
package wm.cds.rest.beans.directory;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "External directory service object for CDS")
public class ExtDirService implements Structure {
    @ApiField
    (
            description = "meta attributes of the directory service",
            required = true
    )
    public DirServiceMeta meta;

    @ApiField
    (
            description = "The data provider class name",
            required = true
    )
    public String dataProviderName;

    @ApiField
    (
            description = "The config data",
            required = true
    )
    public String configData;
}
