/*
 * Takes one certificate through the REST routes from creation to deletion. It checks the fields
 * the server reads from the certificate, the refine filters that find or exclude it, mapping it to
 * a user created over HTTP and unmapping it, and replacing its data. Certificates come from the
 * JDK keytool, run as a child process in a JUnit temporary directory. Each name comes from
 * DirectoryCalls.unique, so runs do not collide.
 */
package wm.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static wm.cds.DirectoryCalls.createUser;
import static wm.cds.DirectoryCalls.ok;
import static wm.cds.DirectoryCalls.status;
import static wm.cds.DirectoryCalls.unique;
import static wm.cds.DirectoryCalls.values;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Certificates over the REST routes, with self-signed certificates keytool makes: create, list with the refine
 * fields, get, map to a user and unmap, a user's certificates, update, delete.
 */
class CertificatesTest {
	/** The DER bytes of a self-signed certificate for that CN, valid for 30 days from the start date. */
	private static byte[] certificate(Path dir, String commonName, String startDate) throws Exception {
		// Both files sit in the temporary directory and are named after the CN, so two
		// certificates in one test need different names.
		Path store = dir.resolve(commonName + ".p12");
		Path file = dir.resolve(commonName + ".der");
		// Generates an EC key pair with a self-signed certificate whose validity begins at
		// startDate and lasts 30 days.
		keytool("-genkeypair", "-alias", "c", "-keyalg", "EC", "-dname", "CN=" + commonName + ",O=Test", "-startdate", startDate,
				"-validity", "30", "-keystore", store.toString(), "-storepass", "changeit");
		// Without -rfc, exportcert writes the binary DER form, which is read back as is.
		keytool("-exportcert", "-alias", "c", "-keystore", store.toString(), "-storepass", "changeit", "-file", file.toString());
		return Files.readAllBytes(file);
	}

	private static void keytool(String... args) throws Exception {
		// Runs the keytool of the JDK that runs the tests, found under java.home/bin.
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
		command.addAll(List.of(args));
		// Error output is merged into standard output and read in full before waiting. This keeps
		// the child from stalling on a full pipe, and lets a failure message carry everything
		// keytool printed.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		// A non-zero exit fails the test, with keytool's output as the message.
		assertEquals(0, process.waitFor(), output);
	}

	/**
	 * Takes name and value pairs, so the count must be even. A null value is written as JSON null
	 * and any other value as a quoted string; for example, (certificateType, ssl) gives one object
	 * with fieldName certificateType and fieldValue ssl.
	 */
	private static String list(String... nameValues) throws Exception {
		StringBuilder fields = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			fields.append(i == 0 ? "" : ",").append("{\"fieldName\":\"").append(nameValues[i]).append("\",\"fieldValue\":")
					.append(nameValues[i + 1] == null ? "null" : "\"" + nameValues[i + 1] + "\"").append('}');
		}
		return fields.toString();
	}

	private static List<String> listed(String fields) throws Exception {
		// Searches with the refine fields and answers the IDs of the certificates found, in the
		// order the answer lists them.
		return values(ok("POST", "/admin/cds/certificates", "{\"searchQuery\":{\"refineQueryFields\":[" + fields + "]}}").getAsJsonArray("certificates"), "id");
	}

	@Test
	void certificatesAreCreatedListedMappedUpdatedAndDeleted(@TempDir Path dir) throws Exception {
		String name = unique("cert");
		// Valid from 15 March 2020 12:00 for 30 days, so the not-after date is 14 April 2020
		// 12:00.
		byte[] der = certificate(dir, name, "2020/03/15 12:00:00");
		X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
		JsonObject created = ok("PUT", "/admin/cds/certificates", "{\"certData\":\"" + Base64.getEncoder().encodeToString(der) + "\",\"type\":\"ssl\"}")
				.getAsJsonObject("certificate");
		String id = created.get("id").getAsString();
		assertEquals(name, created.get("subjectCommonName").getAsString());
		assertEquals(name, created.get("issuerCommonName").getAsString());
		// BigInteger.toString(16) gives lowercase hex, and the server's serial number is expected
		// in that same form.
		assertEquals(x509.getSerialNumber().toString(16), created.get("serialNumber").getAsString());
		assertEquals("ssl", created.get("certificateType").getAsString());

		// The serial and the subject prefix are upper-cased, and the prefix ends in a star, so
		// this search also checks case-insensitive and prefix matching. The one-day date ranges on
		// either side contain both the not-before and the not-after date.
		String serial = created.get("serialNumber").getAsString().toUpperCase();
		String prefix = name.substring(0, name.length() - 2).toUpperCase() + "*";
		assertEquals(List.of(id), listed(list("subjectName", prefix, "issuerName", name, "certificateType", "ssl", "serialNumber", serial,
				"notBeforeStartDate", "14/03/2020", "notBeforeEndDate", "16/03/2020", "notAfterStartDate", "13/04/2020", "notAfterEndDate", "15/04/2020")));
		// Changing only the type to verify excludes the certificate.
		assertEquals(List.of(), listed(list("subjectName", prefix, "issuerName", null, "certificateType", "verify", "serialNumber", null,
				"notBeforeStartDate", null, "notBeforeEndDate", null, "notAfterStartDate", null, "notAfterEndDate", null)));
		// A not-before range from 16 to 17 March excludes a certificate valid from 15 March.
		assertEquals(List.of(), listed(list("subjectName", prefix, "issuerName", null, "certificateType", null, "serialNumber", null,
				"notBeforeStartDate", "16/03/2020", "notBeforeEndDate", "17/03/2020", "notAfterStartDate", null, "notAfterEndDate", null)));

		String user = unique("cu");
		String userID = createUser(user, "pw", "").get("id").getAsString();
		String mapping = "{\"principalID\":\"" + userID + "\",\"type\":\"ssl\"}";
		// Slashes in the user ID are percent-encoded so that the ID stays one path segment.
		String byUser = "/admin/cds/certificates/user/" + userID.replace("/", "%2F") + "?type=ssl";
		assertFalse(ok("GET", "/admin/cds/certificates/" + id, null).getAsJsonObject("certificate").has("principal"));
		// PUT on the user route maps the certificate, and POST to the same route with the same
		// body unmaps it.
		ok("PUT", "/admin/cds/certificates/" + id + "/user", mapping);
		JsonObject mapped = ok("GET", "/admin/cds/certificates/" + id, null).getAsJsonObject("certificate");
		assertEquals(user, mapped.getAsJsonObject("principal").get("name").getAsString());
		assertEquals(userID, mapped.get("user").getAsString());
		assertEquals(List.of(id), values(ok("GET", byUser, null).getAsJsonArray("certificates"), "id"));
		ok("POST", "/admin/cds/certificates/" + id + "/user", mapping);
		assertEquals(List.of(), values(ok("GET", byUser, null).getAsJsonArray("certificates"), "id"));

		String other = unique("cert");
		String data = Base64.getEncoder().encodeToString(certificate(dir, other, "2021/06/01 12:00:00"));
		// PUT to the certificate's ID replaces its data and type but keeps the ID.
		JsonObject updated = ok("PUT", "/admin/cds/certificates/" + id, "{\"certData\":\"" + data + "\",\"type\":\"verify\"}").getAsJsonObject("certificate");
		assertEquals(id, updated.get("id").getAsString());
		assertEquals(other, updated.get("subjectCommonName").getAsString());
		assertEquals("verify", updated.get("certificateType").getAsString());

		ok("DELETE", "/admin/cds/certificates/" + id, null);
		assertNotEquals(200, status("GET", "/admin/cds/certificates/" + id, null));
	}
}
