// Stand-in for the "IAIK" security provider the host registers: its X.509 certificate factory hands on to the JDK's.
package com.wm.app.b2b.server;

import java.io.InputStream;
import java.security.Provider;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateFactorySpi;
import java.util.Collection;

public class IAIKProvider extends Provider {
	public IAIKProvider() {
		super("IAIK", "1.0", "Stand-in provider: X.509 certificates through the JDK");
		put("CertificateFactory.X.509", X509Factory.class.getName());
	}

	public static class X509Factory extends CertificateFactorySpi {
		private final CertificateFactory jdk;

		public X509Factory() throws Exception {
			jdk = CertificateFactory.getInstance("X.509", "SUN");
		}

		public Certificate engineGenerateCertificate(InputStream in) throws CertificateException {
			return jdk.generateCertificate(in);
		}

		public Collection<? extends Certificate> engineGenerateCertificates(InputStream in) throws CertificateException {
			return jdk.generateCertificates(in);
		}

		public CRL engineGenerateCRL(InputStream in) throws CRLException {
			return jdk.generateCRL(in);
		}

		public Collection<? extends CRL> engineGenerateCRLs(InputStream in) throws CRLException {
			return jdk.generateCRLs(in);
		}
	}
}
