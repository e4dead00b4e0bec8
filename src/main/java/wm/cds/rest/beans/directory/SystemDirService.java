/*
 * Holds the settings of one directory service as a data-only record for the admin API: its
 * identity, cache limits and a password-complexity reference. It has no behavior; the ApiRec and
 * ApiField annotations declare its shape and defaults.
 */
package wm.cds.rest.beans.directory;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Database directory service object for CDS")
public class SystemDirService  implements Structure {
		
	@ApiField (
		description  = "id of the specified directory service",
		required     = false
	)
	public String id;
	@ApiField (
		description  = "name of the specified directory service",
		required     = true
	)	
	public String name;
	@ApiField (
		description  = "type of the specified directory service",
		required     = false
	)		
	public String type;		
	/**
	 * Starts at -1, which the description treats as no timeout, so a request that omits the field
	 * keeps that value.
	 */
	@ApiField (
		description  = "When the cache expires (-1 means no timeout)",
		defaultValue = "-1 (86400)",
		required     = false
	)
	public int cacheTimeout					= -1;		
	
	/**
	 * The Java initializer gives the same 1000 that the annotation declares as the default.
	 */
	@ApiField (
		description  = "The maximum number of principals to hold in cache.",
		defaultValue = "1000",
		required     = false
	)
	public int cacheCapacity				= 1000;			
	
	@ApiField (
		description  = "Service component.name, or fully qualified classname of the java class that implements the com.webmethods.portal.service.dir.ISystemPasswordComplexityPolicy",
		defaultValue = "10",
		required     = false
	)	
	public String passwordComplexity;	
}
