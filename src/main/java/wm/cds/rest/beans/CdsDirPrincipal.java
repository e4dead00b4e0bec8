/*
 * Defines the record the admin REST API uses for a directory principal, which may be a user, a
 * group or a role. ApiRec and ApiField annotations describe each public field and whether it is
 * required, and callers set the fields directly. Only the listed values are valid for type.
 * groupName applies only to groups, allAttributes is filled only when a single principal is
 * fetched, and dirService does not apply to roles.
 */
package wm.cds.rest.beans;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Link;
import com.softwareag.is.admin.rec.Structure;

import java.util.Map;

@ApiRec( description = "Principal object for CDS" )
public class CdsDirPrincipal implements Structure {

	@ApiField( required = true, description = "Link to the fetch principal data.")
	public Link link;
	
    @ApiField( required = true, description = "ID(URI) of the principal." )
    public String id;

    @ApiField( required = true, description = "Distinguished name of the principal" )
    public String dn;

    @ApiField( required = true, description = "Full name(first + last) of the principal" )
    public String name;
    
    @ApiField( required = false, description = "Name of the speicfied group, only returned for groups" )
    public String groupName;

    @ApiField( required = true, description = "Email address of the principal." )
    public String email;
    
    @ApiField( required = false, description = "Directory service of the principal. "
    											+ "Not applicable for roles.")
    public String dirService;

    @ApiField( required = true, description = "Type of the principal.",
    							validValues = { "role", "group", "user" })
    public String type;
    
    /**
     * Maps each attribute name to its value; it stays null in list results.
     */
    @ApiField( required = false, description = "All attributes of the specified principal, "
    											+ "returned only on when getting a particular "
    											+ "principal" )
    public Map<String, Object> allAttributes;
}
