// Stand-in for the directory runtime's certificate manager and mapper: certificates and their mappings to principals, kept in the store.
package com.webmethods.sc.directory.impl;

import com.webmethods.sc.directory.DirectoryException;
import com.webmethods.sc.directory.IDirectoryPrincipal;
import com.webmethods.sc.directory.cert.CertificateMapping;
import com.webmethods.sc.directory.cert.ICertificate;
import com.webmethods.sc.directory.cert.ICertificateManager;
import com.webmethods.sc.directory.cert.ICertificateMapper;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class CertificateManager implements ICertificateManager, ICertificateMapper {
	private final List<Certificate> certificates = new CopyOnWriteArrayList<>();
	private final List<CertificateMapping> mappings = new CopyOnWriteArrayList<>();

	public ICertificate createCertificate(X509Certificate certificate, String type) throws Exception {
		Certificate created = new Certificate(UUID.randomUUID().toString(), certificate, type);
		certificates.add(created);
		return created;
	}

	/** The certificate keeps its ID and mappings. */
	public void updateCertificate(String id, X509Certificate certificate, String type) throws Exception {
		certificates.set(certificates.indexOf(getCertificateByID(id)), new Certificate(id, certificate, type));
	}

	public void deleteCertificate(String id) throws DirectoryException {
		certificates.remove(getCertificateByID(id));
		mappings.removeIf(mapping -> mapping.getCertificateID().equals(id));
	}

	public Certificate getCertificateByID(String id) throws DirectoryException {
		return certificates.stream().filter(certificate -> certificate.getID().equals(id)).findFirst()
				.orElseThrow(() -> new DirectoryException(null, "No certificate has the ID '" + id + "'"));
	}

	public List<ICertificate> listCertificates() {
		return new ArrayList<>(certificates);
	}

	public ICertificateMapper getCertificateMapper() {
		return this;
	}

	/** Maps a stored certificate to a principal of the store, once per type. */
	public void addMapping(CertificateMapping mapping) throws DirectoryException {
		getCertificateByID(mapping.getCertificateID());
		if (principal(mapping) == null) {
			throw new DirectoryException(null, "No principal has the ID '" + mapping.getPrincipalID() + "'");
		}
		if (mappings(mapping.getCertificateID(), mapping.getType()).noneMatch(held -> held.getPrincipalID().equals(mapping.getPrincipalID()))) {
			mappings.add(mapping);
		}
	}

	public void removeMapping(CertificateMapping mapping) {
		mappings.removeAll(mappings(mapping.getCertificateID(), mapping.getType()).filter(held -> held.getPrincipalID().equals(mapping.getPrincipalID()))
				.collect(Collectors.toList()));
	}

	/** The principal the certificate is mapped to for that type (null: any), or null. */
	public IDirectoryPrincipal getMappingByCertificateID(String certificateID, String type) {
		return mappings(certificateID, type).map(CertificateManager::principal).filter(Objects::nonNull).findFirst().orElse(null);
	}

	/** The certificates mapped to the principal for that type (null: any). */
	public List<ICertificate> getMappingsByPrincipalID(String principalID, String type) {
		return certificates.stream().filter(certificate -> mappings(certificate.getID(), type).anyMatch(mapping -> mapping.getPrincipalID().equals(principalID)))
				.collect(Collectors.toList());
	}

	/** The certificate's mappings of that type (null: of any type). */
	Stream<CertificateMapping> mappings(String certificateID, String type) {
		return mappings.stream().filter(mapping -> mapping.getCertificateID().equals(certificateID) && (type == null || type.equals(mapping.getType())));
	}

	private static DirectoryPrincipal principal(CertificateMapping mapping) {
		return DirectoryStore.principal(principal -> principal.getID().equals(mapping.getPrincipalID()));
	}
}
