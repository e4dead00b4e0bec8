// Stand-in for the directory runtime's ICertificate: a stored certificate's fields.
package com.webmethods.sc.directory.cert;

import java.util.Date;

public interface ICertificate {
	String getID();

	String getIssuerCommonName();

	String getIssuerDN();

	String getSubjectCommonName();

	String getSubjectDN();

	String getSerialNumber();

	Date getNotBefore();

	Date getNotAfter();

	String getSigAlgName();

	int getVersion();

	String getType();

	String getUser();
}
