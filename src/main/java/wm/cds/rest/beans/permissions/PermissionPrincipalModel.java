/*
 * Identifies a principal by id, name, DN, type and directory service, and converts it to and from
 * IData records. toIData writes only the fields that are not null, so absent values leave out
 * their keys instead of storing nulls. fromIData reads all five keys without any checks, and
 * missing keys leave their fields null. The accessors use principal-prefixed names over the short
 * public fields.
 */
package wm.cds.rest.beans.permissions;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

@ApiRec(description = "Container for looking up principals with privileges of some resource")
public class PermissionPrincipalModel  implements Structure {
		
	@ApiField (
		description  = "ID of the principal to look for",
		required     = true
	)
	public String id;
	@ApiField (
		description  = "Name of the principal to look for",
		required     = true
	)	
	public String name;
	@ApiField (
		description  = "Dn of the principal to look for",
		required     = true
	)		
	public String dn;		
	@ApiField (
		description  = "Type of the principal to look for",
		required     = true
	)		
	public String type;		
	@ApiField (
		description  = "Directory service name of the principal to look for",
		required     = false
	)		
	public String dirService;		
	
    /**
     * Because of the null checks, converting a model built from a record with only id and name
     * yields a record with just those two keys.
     */
    public static IData toIData(PermissionPrincipalModel obj) {
        final IData result = IDataFactory.create();
        final IDataCursor cur = result.getCursor();
        maybePutString(cur, "id", obj.getPrincipalID());
        maybePutString(cur, "name", obj.getPrincipalName());
        maybePutString(cur, "dn", obj.getPrincipalDN());
        maybePutString(cur, "type", obj.getPrincipalType());
        maybePutString(cur, "dirService", obj.getPrincipalDirSvc());
        return result;
    }

    /**
     * No field is required here; a missing id comes back as null and is not rejected.
     */
    public static PermissionPrincipalModel fromIData(IData pipeline) {
        final PermissionPrincipalModel result = new PermissionPrincipalModel();
        final IDataCursor cursor = pipeline.getCursor();
        result.setPrincipalID(IDataUtil.getString(cursor, "id"));
        result.setPrincipalName(IDataUtil.getString(cursor, "name"));
        result.setPrincipalDN(IDataUtil.getString(cursor, "dn"));
        result.setPrincipalType(IDataUtil.getString(cursor, "type"));
        result.setPrincipalDirSvc(IDataUtil.getString(cursor, "dirService"));
        return result;
    }

    /**
     * Each accessor reads or writes the same-named public field, so direct field access and the
     * accessors stay interchangeable.
     */
    public String getPrincipalID() {
        return id;
    }

    public void setPrincipalID(String principalID) {
        this.id = principalID;
    }

    public String getPrincipalName() {
        return name;
    }

    public void setPrincipalName(String principalName) {
        this.name = principalName;
    }

    public String getPrincipalDN() {
        return dn;
    }

    public void setPrincipalDN(String principalDN) {
        this.dn = principalDN;
    }

    public String getPrincipalType() {
        return type;
    }

    public void setPrincipalType(String principalType) {
        this.type = principalType;
    }

    public String getPrincipalDirSvc() {
        return this.dirService;
    }

    public void setPrincipalDirSvc(String principalDirSvc) {
        this.dirService = principalDirSvc;
    }

    /**
     * Shared by toIData to skip null values, so missing fields leave no key rather than a null
     * entry.
     */
    private static void maybePutString(IDataCursor cur, String key, String value) {
        if (value != null) {
            IDataUtil.put(cur, key, value);
        }
    }
	
    @Override
    public String toString() {
        // The output is labelled AcePrincipalModel and leaves out type and dirService.
        return "AcePrincipalModel [principalID="
                + id
                + ", principalName="
                + name
                + ", principalDN="
                + dn
                + "]";
    }
}
