/*
 * Response wrapper for a certificate listing, holding an array of the same Certificate record that
 * CertificateOut carries singly.
 */
package wm.cds.rest.beans.certificates;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Certificate List for CDS")
public class CertificatesOut implements Structure {
    @ApiField
    (
            description = "List of all user certificates",
            required = true
    )
    public Certificate[] certificates;
}
