/*
 * Response record carrying one principal count. As a primitive int, the count reads zero when it
 * is never set and cannot be null.
 */
package wm.cds.rest.beans.principal;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for returning the count of users.")
public class PrincipalCountOut implements Structure {

    @ApiField(description = "The count of principals for 'all' or 'selected' directory service", required = true)
    public int count;

}
