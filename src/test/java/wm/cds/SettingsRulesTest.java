/*
 * Calls DatasourcesUtil, DataSource, EmailConfig and services_java directly in the test's process
 * to pin down their value rules. These cover conversion by a default's type, keeping originals for
 * empty input, which data source keys are exposed or written, how missing mail fields are filled,
 * and how config names with '..' are refused. Only the mail test needs the host running, for its
 * stored mail properties.
 */
package wm.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.softwareag.is.admin.AdminAPIException;
import com.webmethods.portal.service.sql.IConnectionInfo;
import com.webmethods.portal.service.sql.impl.ConnectionInfo;
import com.webmethods.portal.system.PortalSystem;
import com.webmethods.rtl.mail.api.IMailUtil;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import wm.cds.rest.beans.admin.EmailConfig;
import wm.cds.rest.beans.datasource.DataSource;
import wm.cds.utils.DatasourcesUtil;

/**
 * The rules the runtime settings rest on: data source values, mail settings and config names.
 */
class SettingsRulesTest {
	/**
	 * The first argument is the name that toIDataFull reports; params are the connection
	 * parameters read by key.
	 */
	private static IConnectionInfo info(Map<String, String> params) {
		return new ConnectionInfo("rules", "Rules", false, "custom", params);
	}

	private static IData pipeline(String key, Object value) {
		IData pipeline = IDataFactory.create();
		IDataUtil.put(pipeline.getCursor(), key, value);
		return pipeline;
	}

	@Test
	void getValueOrDefaultConvertsByTheDefaultsType() {
		// The default's type picks the conversion, so PORT with an int default becomes 30.
		// Booleans follow Boolean.parseBoolean, so TRUE is true and yes is false. A null info or
		// an absent key yields the default, and NAME with an int default throws
		// NumberFormatException.
		IConnectionInfo info = info(Map.of("PORT", "30", "SSL", "TRUE", "FLAG", "yes", "NAME", "x"));
		assertEquals(30, DatasourcesUtil.getValueOrDefault(info, "PORT", 0));
		assertEquals(7, DatasourcesUtil.getValueOrDefault(info, "MISSING", 7));
		assertEquals(7, DatasourcesUtil.getValueOrDefault(null, "PORT", 7));
		assertTrue(DatasourcesUtil.getValueOrDefault(info, "SSL", false));
		assertFalse(DatasourcesUtil.getValueOrDefault(info, "FLAG", true));
		assertEquals("x", DatasourcesUtil.getValueOrDefault(info, "NAME", ""));
		assertThrows(NumberFormatException.class, () -> DatasourcesUtil.getValueOrDefault(info, "NAME", 0));
	}

	@Test
	void getNewOrOriginalKeepsTheOriginalForEmptyValues() {
		// Null and empty strings keep the original, but the number 0 counts as a value and
		// replaces 5.
		assertEquals("old", DatasourcesUtil.getNewOrOriginal("", "old"));
		assertEquals("old", DatasourcesUtil.getNewOrOriginal(null, "old"));
		assertEquals("new", DatasourcesUtil.getNewOrOriginal("new", "old"));
		assertEquals(0, DatasourcesUtil.getNewOrOriginal(0, 5));
	}

	@Test
	void toIDataFullNeverReturnsThePasswordOrTestSql() {
		// The map is a mutable copy, so a key removed from the caller's map would show up in the
		// size check below.
		Map<String, String> params = new HashMap<>(Map.of("URL", "jdbc:h2:mem:rules", "USER", "sa", "PASSWORD", "secret",
				"TESTSQL", "SELECT 1", "POOL", "4"));
		// URL and USER come back as lowercase url and user, and password is blank. TESTSQL is
		// dropped, and other parameters keep their own keys.
		IDataCursor cursor = DatasourcesUtil.toIDataFull(info(params)).getCursor();
		assertEquals("rules", IDataUtil.getString(cursor, "name"));
		assertEquals("jdbc:h2:mem:rules", IDataUtil.getString(cursor, "url"));
		assertEquals("sa", IDataUtil.getString(cursor, "user"));
		assertEquals("", IDataUtil.getString(cursor, "password"));
		assertEquals("4", IDataUtil.getString(cursor, "POOL"));
		assertNull(IDataUtil.get(cursor, "TESTSQL"));
		assertNull(IDataUtil.get(cursor, "PASSWORD"));
		assertNull(IDataUtil.get(cursor, "URL"));
		assertEquals(5, params.size());
		// A null info gives an IData with no entries.
		assertFalse(DatasourcesUtil.toIDataFull(null).getCursor().next());
	}

	@Test
	void toPropertiesStringLeavesOutEmptyConnectionValuesButNoParameter() {
		// The order is USER, URL, PASSWORD, then the parameters. An empty or null connection value
		// is left out, while an empty parameter still writes TESTSQL=.
		DataSource ds = new DataSource();
		ds.user = "sa";
		ds.url = "jdbc:h2:mem:rules";
		ds.password = "";
		ds.dsParams.put("TESTSQL", "");
		assertEquals("USER=sa\nURL=jdbc:h2:mem:rules\nTESTSQL=", ds.toPropertiesString());
		ds.user = null;
		ds.password = "pw";
		assertEquals("URL=jdbc:h2:mem:rules\nPASSWORD=pw\nTESTSQL=", ds.toPropertiesString());
	}

	@Test
	void emailConfigFromIDataKeepsStoredValuesForMissingFields() throws Exception {
		// Any call starts the host first, so the mail component and its stored properties exist
		// before EmailConfig reads them.
		TestHost.call("GET", "/admin/cds/ping", null);
		IMailUtil mailUtil = (IMailUtil) PortalSystem.getComponentProvider(IMailUtil.class);
		IData mailConfig = pipeline("host", "mail.rules.test");
		// The password travels Base64-encoded, and fromIData hands back the decoded text.
		IDataUtil.put(mailConfig.getCursor(), "password", Base64.getEncoder().encodeToString("s3cret".getBytes()));
		IData pipeline = pipeline("mailConfig", mailConfig);
		Map<String, Object> props = EmailConfig.fromIData(pipeline);
		assertEquals("mail.rules.test", props.get("mail.smtp.host"));
		assertEquals("s3cret", props.get("mail.smtp.password"));
		assertEquals(mailUtil.getEmailProperty("mail.smtp.port"), props.get("mail.smtp.port"));
		assertEquals(mailUtil.getEmailProperty("dcs.email.from"), props.get("dcs.email.from"));
		// There are ten properties in all, with the missing ones taken from the stored mail
		// settings, and mailConfig is removed from the pipeline.
		assertEquals(10, props.size());
		assertNull(IDataUtil.get(pipeline.getCursor(), "mailConfig"));
	}

	@Test
	void configNamesWithADotDotSegmentAreRejectedWhateverTheSeparator() {
		// A '..' that forms a whole path segment gives 400 from both getConfig and putConfig,
		// whether segments are split by a slash or a backslash.
		for (String name : new String[] { "..", "../cluster.xml", "a/../cluster.xml", "a\\..\\cluster.xml" }) {
			assertEquals(400, assertThrows(AdminAPIException.class, () -> services_java.getConfig(pipeline("configName", name))).getStatus());
			assertEquals(400, assertThrows(AdminAPIException.class, () -> services_java.putConfig(pipeline("configName", name))).getStatus());
		}
		// Dots inside a segment pass the name check, but this name doesn't exist, so getConfig
		// fails with 500 instead of 400.
		String dotted = "a..b/..c" + System.nanoTime() + "..xml";
		assertEquals(500, assertThrows(AdminAPIException.class, () -> services_java.getConfig(pipeline("configName", dotted))).getStatus());
	}
}
