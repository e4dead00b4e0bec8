/*
 * Record wrapping a single CdsDirPrincipal, used as both request and response body so a principal
 * is sent in and returned in the same shape.
 */
package wm.cds.rest.beans.principal;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

import wm.cds.rest.beans.CdsDirPrincipal;

@ApiRec(description = "Container for returning a principal from CDS.")
public class PrincipalInOut implements Structure {

    @ApiField(description = "The target principal object", required = true)
    public CdsDirPrincipal principal;

}
