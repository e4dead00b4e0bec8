// Stand-in for the directory runtime's ICertificateManager: stores certificates.
package com.webmethods.sc.directory.cert;

import java.security.cert.X509Certificate;
import java.util.List;

public interface ICertificateManager {
	ICertificate createCertificate(X509Certificate certificate, String type) throws Exception;

	void updateCertificate(String id, X509Certificate certificate, String type) throws Exception;

	void deleteCertificate(String id) throws Exception;

	ICertificate getCertificateByID(String id) throws Exception;

	List<ICertificate> listCertificates() throws Exception;

	ICertificateMapper getCertificateMapper() throws Exception;
}
