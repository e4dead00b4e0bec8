/*
 * Checks the host: the ping route, calling a service by name with the request body as its
 * pipeline, and the status codes for bad requests and unknown routes. It also calls several
 * helpers directly: freePipeline, the principal and directory type parsers in InputMapper, and the
 * way CommonUtil.throwAdminEx picks a status.
 */
package wm.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.softwareag.is.admin.AdminAPIException;
import com.webmethods.portal.PortalException;
import com.webmethods.sc.directory.IDirectoryService;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

import org.junit.jupiter.api.Test;

import wm.cds.utils.CommonUtil;
import wm.cds.utils.InputMapper;
import wm.cds.utils.PermissionsUtils;

/**
 * The host: start, the routes of the startup service, the service call path, and the rules these rest on.
 */
class HostTest {
	@Test
	void pingAnswersRunningAndTheRuntimeVersion() throws Exception {
		TestHost.Answer answer = TestHost.call("GET", "/admin/cds/ping", null);
		assertEquals(200, answer.status);
		assertTrue(answer.json.get("running").getAsBoolean());
		// The reported runtime version must equal the portal.upgrade system property of the test
		// JVM.
		assertEquals(System.getProperty("portal.upgrade"), answer.string("runtimeVersion"));
	}

	@Test
	void invokeCallsTheServiceWithTheBodyAsPipeline() throws Exception {
		// The JSON body becomes the service's input pipeline, so its caller field comes back in
		// the answer next to running.
		TestHost.Answer answer = TestHost.call("POST", "/invoke/wm.cds.services_java/ping", "{\"caller\":\"test\"}");
		assertEquals(200, answer.status);
		assertTrue(answer.json.get("running").getAsBoolean());
		assertEquals("test", answer.string("caller"));
		assertEquals(404, TestHost.call("POST", "/invoke/wm.cds.services_java/noSuchService", null).status);
	}

	@Test
	void badRequestsAnswerTheCodesStatus() throws Exception {
		TestHost.Answer answer = TestHost.call("GET", "/admin/cds/dirservices_default?type=bogus", null);
		assertEquals(400, answer.status);
		// The error details must name the rejected value.
		assertTrue(answer.string("details").contains("bogus"));
		assertEquals(404, TestHost.call("GET", "/admin/cds/no/such/route", null).status);
	}

	@Test
	void freePipelineEmptiesThePipeline() {
		IData pipeline = IDataFactory.create();
		IDataCursor cursor = pipeline.getCursor();
		cursor.insertAfter("a", "1");
		cursor.insertAfter("b", 2);
		// A second "a" is inserted, so the pipeline holds a duplicate key; freePipeline must
		// remove every entry, not one per key.
		cursor.insertAfter("a", "3");
		PermissionsUtils.freePipeline(pipeline);
		assertFalse(pipeline.getCursor().next());
	}

	@Test
	void principalAndDirectoryTypesAcceptAndReject() throws Exception {
		// Principal type names match regardless of case: user is 0, group 1, role 2, and an
		// unknown name is 400.
		assertEquals(0, InputMapper.fetchPrincipalType("USER"));
		assertEquals(1, InputMapper.fetchPrincipalType("group"));
		assertEquals(2, InputMapper.fetchPrincipalType("Role"));
		assertEquals(400, assertThrows(AdminAPIException.class, () -> InputMapper.fetchPrincipalType("team")).getStatus());
		// "database" and the short "ext" map to directory types, while "LDAP" is expected to be
		// rejected with 400.
		assertEquals(IDirectoryService.DIRECTORY_XTYPES.DB, InputMapper.fetchDirType("database"));
		assertEquals(IDirectoryService.DIRECTORY_XTYPES.EXT, InputMapper.fetchDirType("ext"));
		assertEquals(400, assertThrows(AdminAPIException.class, () -> InputMapper.fetchDirType("LDAP")).getStatus());
	}

	@Test
	void throwAdminExKeepsAStatusAndTurnsPortalExceptionsInto500() {
		// An AdminAPIException with no cause keeps its own status, here 404.
		AdminAPIException kept = assertThrows(AdminAPIException.class,
				() -> CommonUtil.throwAdminEx(new AdminAPIException("gone", 404)));
		assertEquals(404, kept.getStatus());
		// When the cause is a PortalException the status becomes 500 but the outer message is
		// kept; any other exception also yields 500.
		AdminAPIException wrapped = assertThrows(AdminAPIException.class,
				() -> CommonUtil.throwAdminEx(new AdminAPIException("outer", 404, "", new PortalException("inner"))));
		assertEquals(500, wrapped.getStatus());
		assertEquals("outer", wrapped.getMessage());
		assertEquals(500, assertThrows(AdminAPIException.class,
				() -> CommonUtil.throwAdminEx(new IllegalStateException("boom"))).getStatus());
	}
}
