/*
 * Holds the settings that every directory service kind shares: identity, name, type, enablement
 * and principal caching. It is embedded as meta in each service record and returned on its own in
 * listings. Only name and serviceEnabled are marked required.
 */
package wm.cds.rest.beans.directory;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

import java.util.concurrent.TimeUnit;

@ApiRec(description = "Directory service object for listing")
public class DirServiceMeta implements Structure {
    @ApiField
    (
            description = "id of the specified directory service",
            required = false
    )
    public String id;

    @ApiField
    (
            description = "name of the specified directory service",
            required = true
    )
    public String name;

    @ApiField
    (
            description = "whether the directory service is enabled or not",
            required = true
    )
    public boolean serviceEnabled;

    @ApiField
    (
            description = "type of the specified directory service",
            required = false
    )
    public String type;

    @ApiField
    (
            description = "Is caching enabled for this dir service.",
            defaultValue = "true",
            required = false
    )
    public boolean cacheEnabled = true;

    /**
     * Cache lifetime is in seconds: TimeUnit.DAYS.toSeconds(1) yields 86400, matching the
     * annotation default.
     */
    @ApiField
    (
            description = "The period for which cache is preserved.",
            defaultValue = "86400",
            required = false
    )
    public long cacheTimeout = TimeUnit.DAYS.toSeconds(1);

    /**
     * Caps cached principals at 1000 per service by default. cacheEnabled can switch caching off
     * altogether.
     */
    @ApiField
    (
            description = "The maximum number of principals to hold in cache.",
            defaultValue = "1000",
            required = false
    )
    public int cacheCapacity = 1000;
}
