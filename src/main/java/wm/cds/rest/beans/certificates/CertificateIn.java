/*
 * Request body for uploading a certificate: the file contents encoded as Base64 and the type to
 * register it under. The annotation limits type to five values, the same set CertificateMappingIn
 * accepts.
 */
package wm.cds.rest.beans.certificates;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Data for creating a new Certificate mapping object.")
public class CertificateIn implements Structure {

    @ApiField
    (
            description = "Contents of the certificate file.Encoded in Base64.",
            required = true
    )
    public String certData;

    @ApiField
    (
            description = "type of the certificate",
            validValues = {"ssl","verify","encrypt","verify_encrypt","message_authentication"},
            required = true
    )
    public String type;

}
