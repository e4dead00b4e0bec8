// Stand-in for the directory runtime's ICertificateMapper: maps certificates to principals.
package com.webmethods.sc.directory.cert;

import com.webmethods.sc.directory.IDirectoryPrincipal;

import java.util.List;

public interface ICertificateMapper {
	void addMapping(CertificateMapping mapping) throws Exception;

	void removeMapping(CertificateMapping mapping) throws Exception;

	IDirectoryPrincipal getMappingByCertificateID(String certificateID, String type) throws Exception;

	List<ICertificate> getMappingsByPrincipalID(String principalID, String type) throws Exception;
}
