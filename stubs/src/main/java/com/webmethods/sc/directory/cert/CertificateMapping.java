// Stand-in for the directory runtime's CertificateMapping: a certificate mapped to a principal for one use.
package com.webmethods.sc.directory.cert;

public class CertificateMapping {
	private final String certificateID;
	private final String principalID;
	private final String type;

	public CertificateMapping(String certificateID, String principalID, String type) {
		this.certificateID = certificateID;
		this.principalID = principalID;
		this.type = type;
	}

	public String getCertificateID() {
		return certificateID;
	}

	public String getPrincipalID() {
		return principalID;
	}

	public String getType() {
		return type;
	}
}
