/*
 * Record wrapping an array of CdsDirPrincipal objects for both input and output. The array is the
 * whole payload, so callers work with it directly.
 */
package wm.cds.rest.beans.principal;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

import wm.cds.rest.beans.CdsDirPrincipal;

@ApiRec(description = "Container for returning a principal list from CDS.")
public class PrincipalListInOut implements Structure {

    @ApiField(description = "A list containing principal objects", required = true)
    public CdsDirPrincipal[] principalList;

}
