/*
 * Output record carrying the result text of a configuration file store or fetch as a single
 * required string.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for returning the result from configuration file operations.")
public class ConfigOut implements Structure {
	@ApiField(description = "The result from storing/retriving of the configuration file", required = true )
	public String result;
}
