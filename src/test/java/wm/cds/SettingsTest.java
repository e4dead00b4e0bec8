/*
 * Runs the runtime settings routes over HTTP through TestHost and checks each answer against an
 * independent source. Those sources are the manifest, a system property, the directory system, the
 * default data source and cluster.xml in the shared store, read from disk. Mail goes to a
 * GreenMail SMTP server owned by the test, and data sources point at in-memory H2 or an
 * unreachable address. Names carry System.nanoTime() so that repeated runs against the same stores
 * don't collide.
 */
package wm.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.webmethods.portal.system.PortalSystem;
import com.webmethods.sc.directory.DirectorySystemFactory;
import com.wm.data.IDataUtil;
import com.wm.util.coder.XMLCoder;

import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.w3c.dom.Element;

/**
 * The runtime settings over HTTP: status, mail, data sources, messaging and configuration files.
 */
class SettingsTest {
	/**
	 * The SMTP server listens on a free port, and the mail test points the runtime's mail settings
	 * at that port.
	 */
	@RegisterExtension
	static final GreenMailExtension smtp = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

	/**
	 * This is cluster.xml under the shared store folder, the file that the messaging routes write
	 * and the status route reports.
	 */
	private static Path sharedCluster() {
		return Path.of(PortalSystem.getSetting("config.sharedStore"), "cluster.xml");
	}

	/**
	 * The file is parsed anew on each call, so every check sees it as it is on disk at that
	 * moment.
	 */
	private static Element cluster() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(sharedCluster().toFile()).getDocumentElement();
	}

	@Test
	void statusAnswersTheRuntimeDataSourceAndCluster() throws Exception {
		TestHost.Answer status = TestHost.call("GET", "/admin/cds/status", null);
		assertEquals(200, status.status);
		assertEquals("RUNNING", status.string("status"));
		assertFalse(status.json.has("exceptions"));
		// The expected version is read from manifest.v3 in the working directory.
		String version = IDataUtil.getString(new XMLCoder().readFromFile(new File("manifest.v3")).getCursor(), "version");
		assertEquals(version, status.string("runtimeVersion"));
		assertEquals(System.getProperty("portal.build"), status.string("dbVersion"));
		assertEquals(DirectorySystemFactory.getDirectorySystem().getTransport().name(), status.string("defaultTransport"));
		JsonObject defaultDS = TestHost.call("GET", "/admin/cds/datasources/default", null).json.getAsJsonObject("datasource");
		assertEquals(defaultDS.get("url").getAsString(), status.string("dbUrl"));
		assertEquals(defaultDS.get("user").getAsString(), status.string("dbUser"));
		Element cluster = cluster();
		assertEquals(cluster.getAttribute("clusterId"), status.string("clusterID"));
		// isClustered is expected to be true exactly when cluster.xml lists more than one server
		// element.
		assertEquals(cluster.getElementsByTagName("server").getLength() > 1, status.json.get("isClustered").getAsBoolean());
		assertEquals(cluster.getAttribute("jndiProviderUrl"), status.string("umUrl"));
		assertTrue(status.json.has("isJMSConnected"));
	}

	@Test
	void mailSettingsAreStoredAndTestAndSecretMailsArrive() throws Exception {
		String unique = "m" + System.nanoTime();
		// The encoded string is what gets stored, and reading back returns that same string rather
		// than a decoded one.
		String password = Base64.getEncoder().encodeToString(unique.getBytes());
		// timeout is read first because the update leaves it out, and it must survive unchanged.
		String timeout = TestHost.call("GET", "/admin/cds/mail", null).json.getAsJsonObject("mailConfig").get("timeout").getAsString();
		String port = String.valueOf(smtp.getSmtp().getPort());
		// Host and port point the runtime at the test's SMTP server, and adminMailAddress becomes
		// the sender of the test mail.
		assertEquals(200, TestHost.call("POST", "/admin/cds/mail", "{\"mailConfig\":{\"host\":\"127.0.0.1\",\"port\":\"" + port
				+ "\",\"password\":\"" + password + "\",\"adminMailAddress\":\"" + unique + "@admin.test\"}}").status);
		JsonObject read = TestHost.call("GET", "/admin/cds/mail", null).json.getAsJsonObject("mailConfig");
		assertEquals(port, read.get("port").getAsString());
		assertEquals(password, read.get("password").getAsString());
		assertEquals(timeout, read.get("timeout").getAsString());

		assertEquals(200, TestHost.call("GET", "/admin/cds/mail/test?to=" + unique + "@to.test", null).status);
		// Without a to parameter the test mail fails, and the error names the missing 'to'.
		TestHost.Answer noTo = TestHost.call("GET", "/admin/cds/mail/test", null);
		assertNotEquals(200, noTo.status);
		assertTrue(noTo.string("error").contains("'to'"));
		assertEquals(200, TestHost.call("POST", "/admin/cds/mail/secret", "{\"email\":\"" + unique + "@secret.test\",\"subject\":\"Secret "
				+ unique + "\",\"message\":\"Code " + unique + "\"}").status);
		// Waits up to 5000 ms for both mails and then relies on their order. The test mail comes
		// first, with subject test and the admin address as sender, followed by the secret mail
		// with its own subject and body.
		assertTrue(smtp.waitForIncomingEmail(5000, 2));
		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(unique + "@to.test", received[0].getAllRecipients()[0].toString());
		assertEquals(unique + "@admin.test", received[0].getFrom()[0].toString());
		assertEquals("test", received[0].getSubject());
		assertEquals(unique + "@secret.test", received[1].getAllRecipients()[0].toString());
		assertEquals("Secret " + unique, received[1].getSubject());
		assertEquals("Code " + unique, GreenMailUtil.getBody(received[1]));
	}

	@Test
	void dataSourcesAreCreatedReadUpdatedTestedAndDeleted() throws Exception {
		String name = "ds" + System.nanoTime();
		String path = "/admin/cds/datasources/" + name;
		// An in-memory H2 URL needs no server, so the connection test below succeeds.
		assertEquals(200, TestHost.call("POST", "/admin/cds/datasources", "{\"datasource\":{\"name\":\"" + name + "\",\"serverType\":\"custom\","
				+ "\"user\":\"sa\",\"password\":\"pw\",\"url\":\"jdbc:h2:mem:" + name + "\",\"dsParams\":{\"TESTSQL\":\"SELECT 1\"}}}").status);
		assertTrue(TestHost.call("GET", "/admin/cds/datasources", null).json.getAsJsonArray("datasources").toString().contains("\"" + name + "\""));
		JsonObject ds = TestHost.call("GET", path, null).json.getAsJsonObject("datasource");
		assertEquals("jdbc:h2:mem:" + name, ds.get("url").getAsString());
		assertEquals("sa", ds.get("user").getAsString());
		assertTrue(TestHost.call("GET", path + "/test", null).json.get("successful").getAsBoolean());

		// The PUT carries only name and url. Port 1 on the loopback address is expected to refuse,
		// so the test reports failure and gives a message.
		assertEquals(200, TestHost.call("PUT", path, "{\"datasource\":{\"name\":\"" + name + "\",\"url\":\"jdbc:postgresql://127.0.0.1:1/" + name + "\"}}").status);
		TestHost.Answer unreachable = TestHost.call("GET", path + "/test", null);
		assertFalse(unreachable.json.get("successful").getAsBoolean());
		assertNotNull(unreachable.string("message"));

		assertEquals(200, TestHost.call("DELETE", path, null).status);
		// After deletion a read fails with an error naming the data source, and a second delete
		// fails too.
		TestHost.Answer unknown = TestHost.call("GET", path, null);
		assertNotEquals(200, unknown.status);
		assertTrue(unknown.string("error").contains(name));
		assertNotEquals(200, TestHost.call("DELETE", path, null).status);
	}

	@Test
	void messagingUrlIsCheckedPersistedReloadedAndDbJmsSwitched() throws Exception {
		// A value with no scheme, host or port is refused.
		assertNotEquals(200, TestHost.call("POST", "/admin/cds/updateJms", "{\"jmsProviderUrl\":\"no url here\"}").status);
		// The host name is fresh per run, so the attribute later found in cluster.xml can only
		// have come from this call.
		String url = "tcp://jms" + System.nanoTime() + ".localhost:9000";
		assertEquals(200, TestHost.call("POST", "/admin/cds/updateJms", "{\"jmsProviderUrl\":\"" + url + "\"}").status);
		assertEquals(url, cluster().getAttribute("jndiProviderUrl"));
		TestHost.Answer status = TestHost.call("GET", "/admin/cds/status", null);
		assertEquals(url, status.string("umUrl"));
		assertTrue(status.json.get("isJMSConnected").getAsBoolean());

		String stored = url.replace(":9000", ":9001");
		// The file is changed on disk without going through the runtime. reloadJms must then pick
		// up port 9001, and status reports it.
		Files.writeString(sharedCluster(), Files.readString(sharedCluster()).replace(url, stored));
		assertTrue(TestHost.call("POST", "/admin/cds/reloadJms", null).json.get("success").getAsBoolean());
		assertEquals(stored, TestHost.call("GET", "/admin/cds/status", null).string("umUrl"));

		// Inverts whatever value is stored, so the check proves a write whatever the starting
		// state.
		boolean useDbJms = !Boolean.parseBoolean(cluster().getAttribute("useDbJms"));
		assertEquals(200, TestHost.call("POST", "/admin/cds/updateDbJms", "{\"useDbJms\":" + useDbJms + "}").status);
		assertEquals(String.valueOf(useDbJms), cluster().getAttribute("useDbJms"));
	}

	@Test
	void configFilesMoveBetweenTheLocalFolderAndTheSharedStore() throws Exception {
		String name = "cfg" + System.nanoTime() + ".xml";
		Path local = Path.of(PortalSystem.getSetting("config.localFolder"), name);
		Files.createDirectories(local.getParent());
		Files.writeString(local, "<config>" + name + "</config>");
		// POST takes the file from the local folder. Even after the local copy is deleted, the GET
		// answers a configPath whose file holds the same content.
		assertEquals("success", TestHost.call("POST", "/admin/cds/config", "{\"configName\":\"" + name + "\"}").string("result"));
		Files.delete(local);
		TestHost.Answer fetched = TestHost.call("GET", "/admin/cds/config?configName=" + name, null);
		assertEquals("<config>" + name + "</config>", Files.readString(Path.of(fetched.string("configPath"))));

		// A missing config answers 500 for both GET and POST, while a name with a '../' segment
		// answers 400.
		assertEquals(500, TestHost.call("GET", "/admin/cds/config?configName=missing-" + name, null).status);
		assertEquals(500, TestHost.call("POST", "/admin/cds/config", "{\"configName\":\"missing-" + name + "\"}").status);
		assertEquals(400, TestHost.call("GET", "/admin/cds/config?configName=../" + name, null).status);
	}
}
