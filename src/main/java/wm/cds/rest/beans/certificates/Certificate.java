/*
 * Holds one certificate record for REST replies: issuer and subject names, serial number,
 * certificate type and validity bounds, all as plain strings, plus an optional mapped directory
 * principal. The same record is returned singly inside CertificateOut and as the element type of
 * the CertificatesOut array. Fields are public and read or written directly. The annotations mark
 * id and principal as the only optional fields.
 */
package wm.cds.rest.beans.certificates;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

import wm.cds.rest.beans.CdsDirPrincipal;

@ApiRec(description = "Certificate object for CDS")
public class Certificate implements Structure {
    @ApiField
    (
            description = "unique ID for this certificate object",
            required = false
    )
    public String id;
    @ApiField
    (
            description = "Issuer common name",
            required = true
    )
    public String issuerCommonName;
    @ApiField
    (
            description = "Issuer DN String",
            required = true
    )
    public String issuerDN;
    @ApiField
    (
            description = "Certificate serial number",
            required = true
    )
    public String serialNumber;
    @ApiField
    (
            description = "Subject common name",
            required = true
    )
    public String subjectCommonName;
    @ApiField
    (
            description = "Subject full DN string",
            required = true
    )
    public String subjectDN;
    @ApiField
    (
            description = "Assigned certificate type",
            required = true
    )
    public String certificateType;
    /**
     * Validity bounds are kept as strings, so this class does no date parsing and does not check
     * that notBefore precedes notAfter.
     */
    @ApiField
    (
            description = "Certificate not Before date",
            required = true
    )
    public String notBefore;
    @ApiField
    (
            description = "Certificate not After date",
            required = true
    )
    public String notAfter;
    @ApiField
    (
            description = "The user mapping for this certificate, may be null",
            required = false
    )
    public CdsDirPrincipal principal;
}
