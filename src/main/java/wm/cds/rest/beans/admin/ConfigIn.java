/*
 * Input record naming the configuration file to fetch from or store in the database.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for configuration file fetch or store in database.")
public class ConfigIn implements Structure {
	@ApiField(description = "The name of the configuration file.")
	public String configName;

}
