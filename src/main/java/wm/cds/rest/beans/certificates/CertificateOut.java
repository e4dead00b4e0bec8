/*
 * Response wrapper carrying exactly one Certificate, so a single-item reply still has a named
 * top-level key, certificate.
 */
package wm.cds.rest.beans.certificates;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Certificate output for CDS")
public class CertificateOut implements Structure {
    @ApiField
    (
            description = "The requested user certificate",
            required = true
    )
    public Certificate certificate;
}
