/*
 * REST operations for user certificates and their user mappings. Each one passes the request's
 * IData pipeline to a static method of certificate_services_java and then answers with either one
 * named entry read back afterwards or the request map itself. Reads return certificate or
 * certificates, while delete and the mapping changes return the request. The class keeps no state.
 */
package wm.cds.rest.services;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.Parameter;
import com.softwareag.is.admin.anno.Resource;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.util.IDataMap;
import com.wm.data.IData;
import com.wm.data.IDataUtil;

import wm.cds.certificate_services_java;

/**
 * Grouped under the Certificates resource, with the same CDS and Administration tags as AdminRest.
 */
@Resource(name = "Certificates", tags = {"CDS", "Administration"})
public class CertificatesRest {

    /**
     * List all user certificates
     */
    @ResourceOperation(
            url = "/admin/cds/certificates",
            method = "POST",
            description = "List all user certificates",
            out = "wm.cds.rest.beans.certificates.CertificatesOut"
    )
    public IDataMap listCertificates(IDataMap input) throws AdminAPIException {
        // Listing uses POST, so the request body, whatever it holds, reaches the service through
        // the request pipeline.
        certificate_services_java.listCertificates(input.getIData());
        // Returns only the certificates array, read back from the request after the call.
        return new IDataMap("certificates", input.getAsIDataArray("certificates"));
    }


    /**
     * Create a user certificate.
     */
    @ResourceOperation(
            url = "/admin/cds/certificates",
            method = "PUT",
            description = "Create a user certificate",
            in = "wm.cds.rest.beans.certificates.CertificateIn",
            out = "wm.cds.rest.beans.certificates.CertificateOut",
            internal = false
    )
    public IDataMap createCertificate(IDataMap input) throws AdminAPIException {
        // Kept in a local so that the same IData can be read after the service call.
        IData data = input.getIData();
        certificate_services_java.createCertificate(data);
        // Reads certificate through a cursor with IDataUtil, where the other methods use
        // input.getAsIData. Either way, it is the entry the service left in the pipeline.
        return new IDataMap("certificate", IDataUtil.getIData(data.getCursor(), "certificate"));
    }

    /**
     * Get a particular certificate.
     */
    @ResourceOperation(
            url = "/admin/cds/certificates/{id}",
            method = "GET",
            description = "Get details of a particular certificate",
            out = "wm.cds.rest.beans.certificates.CertificateOut",
            internal = false
    )
    public IDataMap getCertificate(IDataMap input) throws AdminAPIException {
        // The id path value is in the request pipeline that the service receives.
        certificate_services_java.getCertificate(input.getIData());
        // Only the certificate entry is returned.
        return new IDataMap("certificate", input.getAsIData("certificate"));
    }

    /**
     * Get certificates assigned to the particular user.
     */
    @ResourceOperation(
            url = "/admin/cds/certificates/user/{principalID}",
            method = "GET",
            description = "Get the certificates which are assigned to this user",
            out = "wm.cds.rest.beans.certificates.CertificatesOut",
            internal = false
    )
    @Parameter(name = "type", required = true, description = "Type of the certificates.", values = {
            "ssl",
            "verify",
            "encrypt",
            "verify_encrypt",
            "message_authentication"

    })
    public IDataMap getMappingByUser(IDataMap input) throws AdminAPIException {
        // Both principalID from the path and the type query value travel in the pipeline; only the
        // certificates array comes back.
        certificate_services_java.getMappingByUser(input.getIData());
        // Same response shape as listCertificates, so clients can handle both the same way.
        return new IDataMap("certificates", input.getAsIDataArray("certificates"));
    }

    /**
     * Updates a particular certificate.
     */
    @ResourceOperation(
            url = "/admin/cds/certificates/{id}",
            method = "PUT",
            description = "Update a particular directory service.",
            in = "wm.cds.rest.beans.certificates.CertificateIn",
            out = "wm.cds.rest.beans.certificates.CertificateOut",
            internal = false
    )
    public IDataMap updateCertificate(IDataMap input) throws AdminAPIException {
        // Both the id path value and the CertificateIn body travel together in the request
        // pipeline.
        certificate_services_java.updateCertificate(input.getIData());
        // Responds with the certificate entry read from the request after the update.
        return new IDataMap("certificate", input.getAsIData("certificate"));
    }

    /**
     * Deletes a particular certificate.
     */
    @ResourceOperation(
            url = "/admin/cds/certificates/{id}",
            method = "DELETE",
            description = "Delete a particular directory service.",
            internal = false
    )
    public IDataMap deleteCertificate(IDataMap input) throws AdminAPIException {
        // No out bean is declared, so the request map is returned after the delete.
        certificate_services_java.deleteCertificate(input.getIData());
        return input;
    }

    /**
     * Add user mapping to a certificate.
     */
    @ResourceOperation(
            url = "/admin/cds/certificates/{id}/user",
            method = "PUT",
            description = "Add user mapping to a certificate.",
            in = "wm.cds.rest.beans.certificates.CertificateMappingIn",
            internal = false
    )
    public IDataMap addCertMap(IDataMap input) throws AdminAPIException {
        // The id and the CertificateMappingIn body go to addCertificateUser in one pipeline.
        certificate_services_java.addCertificateUser(input.getIData());
        // Returns the request map itself.
        return input;
    }

    /**
     * Delete user mapping from a certificate.
     */
    @ResourceOperation(
            url = "/admin/cds/certificates/{id}/user",
            method = "POST",
            description = "Delete user mapping from a certificate.",
            in = "wm.cds.rest.beans.certificates.CertificateMappingIn",
            internal = false
    )
    public IDataMap deleteCertMap(IDataMap input) throws AdminAPIException {
        // Removal uses POST on the same path whose PUT adds a mapping, so the HTTP method alone
        // decides between add and remove.
        certificate_services_java.removeCertificateUser(input.getIData());
        return input;
    }
}
