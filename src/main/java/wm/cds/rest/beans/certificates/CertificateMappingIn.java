/*
 * Request body that binds a certificate, named by its id, to a user principal under a given type.
 * All three fields are marked required. type takes the same five values as CertificateIn, so a
 * mapping can use any type a certificate can be uploaded with.
 */
package wm.cds.rest.beans.certificates;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Certificate Mapping for User Certificates")
public class CertificateMappingIn implements Structure {

    @ApiField
    (
            description = "ID for this certificate object",
            required = true
    )
    public String id;

    @ApiField
    (
            description = "ID of the user to whom this certificate object will be mapped.",
            required = true
    )
    public String principalID;

    @ApiField
    (
            description = "type of the certificate",
            validValues = {"ssl","verify","encrypt","verify_encrypt","message_authentication"},
            required = true
    )
    public String type;

}
