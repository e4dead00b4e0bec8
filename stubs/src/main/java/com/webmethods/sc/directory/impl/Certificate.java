// Stand-in for the directory runtime's stored certificates: an ID, the fields read from the X.509 certificate, its type and user.
package com.webmethods.sc.directory.impl;

import com.webmethods.sc.directory.cert.CertificateMapping;
import com.webmethods.sc.directory.cert.ICertificate;

import java.security.cert.X509Certificate;
import java.util.Date;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.security.auth.x500.X500Principal;

class Certificate implements ICertificate {
	private final String id;
	private final X509Certificate certificate;
	private final String type;
	private final String issuerCommonName;
	private final String subjectCommonName;

	Certificate(String id, X509Certificate certificate, String type) throws InvalidNameException {
		this.id = id;
		this.certificate = certificate;
		this.type = type;
		issuerCommonName = commonName(certificate.getIssuerX500Principal());
		subjectCommonName = commonName(certificate.getSubjectX500Principal());
	}

	/** The value of the name's CN, or null. */
	private static String commonName(X500Principal name) throws InvalidNameException {
		return new LdapName(name.getName()).getRdns().stream().filter(rdn -> rdn.getType().equalsIgnoreCase("CN"))
				.map(rdn -> rdn.getValue().toString()).findFirst().orElse(null);
	}

	public String getID() {
		return id;
	}

	public String getIssuerCommonName() {
		return issuerCommonName;
	}

	public String getIssuerDN() {
		return certificate.getIssuerX500Principal().getName();
	}

	public String getSubjectCommonName() {
		return subjectCommonName;
	}

	public String getSubjectDN() {
		return certificate.getSubjectX500Principal().getName();
	}

	/** Hexadecimal. */
	public String getSerialNumber() {
		return certificate.getSerialNumber().toString(16);
	}

	public Date getNotBefore() {
		return certificate.getNotBefore();
	}

	public Date getNotAfter() {
		return certificate.getNotAfter();
	}

	public String getSigAlgName() {
		return certificate.getSigAlgName();
	}

	public int getVersion() {
		return certificate.getVersion();
	}

	public String getType() {
		return type;
	}

	/** The ID of the principal the certificate is mapped to, or null. */
	public String getUser() {
		return DirectoryStore.certificates.mappings(id, null).map(CertificateMapping::getPrincipalID).findFirst().orElse(null);
	}
}
