/*
 * Pins down CertificatesUtil and PermissionsUtils without a server: name and date filters for
 * certificates, depth-first lookup of privileges in a descriptor tree, building an
 * AceDescriptorModel from an Ace, and writing a model back into an Ace. Descriptor trees come from
 * a small record and models from setters, so each test controls every name, URI, allow flag and
 * child it passes in.
 */
package wm.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.softwareag.is.admin.AdminAPIException;
import com.webmethods.portal.service.access.Ace;
import com.webmethods.portal.service.access.IAclManager.AcePropertyDescriptor;
import com.webmethods.portal.service.meta2.thing.ThingID;
import com.webmethods.portal.system.IURI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import wm.cds.rest.beans.permissions.AceDescriptorModel;
import wm.cds.utils.CertificatesUtil;
import wm.cds.utils.PermissionsUtils;

/**
 * The rules the permission and certificate jobs rest on: certificate filters, privilege lookup, and how ACEs
 * become models and models ACEs.
 */
class AccessRulesTest {
	/**
	 * The component names are the interface's getter names, so the generated accessors implement
	 * AcePropertyDescriptor. getDisplayName upper-cases the name, which is why the model test
	 * expects GROUP.
	 */
	record Descriptor(String getName, IURI getUri, boolean isAllowValue, List<AcePropertyDescriptor> getChildren) implements AcePropertyDescriptor {
		public String getDisplayName() {
			return getName.toUpperCase();
		}
	}

	private static Descriptor descriptor(String name, String uri, boolean allow, AcePropertyDescriptor... children) {
		// A null URI stays null rather than becoming a ThingID, which gives tree nodes that have
		// no URI.
		return new Descriptor(name, uri == null ? null : new ThingID(uri), allow, List.of(children));
	}

	private static AceDescriptorModel model(String name, boolean allow, Integer value, AceDescriptorModel... children) {
		AceDescriptorModel model = new AceDescriptorModel();
		model.setName(name);
		model.setAllow(allow);
		model.setValue(value);
		model.setChildren(children);
		return model;
	}

	@Test
	void certificateNamesMatchExactlyOrByPrefixIgnoringCase() {
		assertTrue(CertificatesUtil.matches("Alpha", null));
		assertTrue(CertificatesUtil.matches("Alpha", ""));
		// A trailing star makes the filter a prefix match, and case is ignored both ways. Without
		// a star the whole name must match. A star inside the filter is taken literally, so a*c
		// matches only the text a*c.
		assertTrue(CertificatesUtil.matches("ALPHAbet", "alp*"));
		assertFalse(CertificatesUtil.matches("xalpha", "alp*"));
		assertTrue(CertificatesUtil.matches("aLpHa", "AlPhA"));
		assertFalse(CertificatesUtil.matches("alphabet", "alpha"));
		assertTrue(CertificatesUtil.matches("a*c", "A*C"));
		assertFalse(CertificatesUtil.matches("abc", "a*c"));
	}

	@Test
	void certificateDatesMatchBetweenBothExclusiveBoundsOnly() throws Exception {
		// The parse uses the default time zone, so start is local midnight on 10 May and inside is
		// one hour later.
		Date start = new SimpleDateFormat("dd/MM/yyyy").parse("10/05/2021");
		Date inside = new Date(start.getTime() + 3600_000L);
		assertTrue(CertificatesUtil.matches(inside, "10/05/2021", "11/05/2021"));
		// Both bounds are exclusive, so the instant exactly at the start bound is rejected.
		assertFalse(CertificatesUtil.matches(start, "10/05/2021", "11/05/2021"));
		assertFalse(CertificatesUtil.matches(inside, "11/05/2021", "12/05/2021"));
		// When either bound is null the date is accepted, even though here it lies before the
		// given start, and on the next line after the given end.
		assertTrue(CertificatesUtil.matches(inside, "11/05/2021", null));
		assertTrue(CertificatesUtil.matches(inside, null, "01/01/2000"));
		// An out-of-range day such as 40/04 is still expected to give a match.
		assertTrue(CertificatesUtil.matches(inside, "40/04/2021", "11/05/2021"));
	}

	@Test
	void privilegesAreFoundDepthFirstByNameOrByURI() {
		Descriptor nested = descriptor("same", "/thing/2", true);
		Descriptor later = descriptor("same", "/thing/3", true);
		Descriptor noURI = descriptor("group", null, false, descriptor("leaf", "/thing/4", true));
		List<AcePropertyDescriptor> tree = List.of(descriptor("root", "/thing/1", false, nested), later, noURI);
		// The search by name walks depth first, so root's child is found before the later
		// top-level node with the same name.
		assertSame(nested, PermissionsUtils.tryFindPrivilage(tree, "same", false));
		assertSame(later, PermissionsUtils.tryFindPrivilage(tree, "/thing/3", true));
		// The flag chooses which field is compared: a URI searched as a name, or a name searched
		// as a URI, finds nothing.
		assertNull(PermissionsUtils.tryFindPrivilage(tree, "/thing/3", false));
		assertNull(PermissionsUtils.tryFindPrivilage(tree, "same", true));
		// A node with no URI is still descended into, so its leaf can be reached by URI.
		assertEquals("leaf", PermissionsUtils.tryFindPrivilage(tree, "/thing/4", true).getName());
		assertNull(PermissionsUtils.tryFindPrivilage(List.of(), "same", false));
	}

	@Test
	void aModelIsBuiltFromTheAceAndFillsMissingAllowedValuesWithZero() throws Exception {
		Descriptor tree = descriptor("group", null, false, descriptor("set", "/thing/5", true), descriptor("unset", "/thing/6", true));
		Ace ace = new Ace();
		ace.put("set", 7);
		AceDescriptorModel model = PermissionsUtils.constructAceDescrModel(tree, ace);
		// The group is not an allow-value node, so its model has no value, and its null URI stays
		// null.
		assertNull(model.getValue());
		assertNull(model.getUri());
		assertEquals("GROUP", model.getDisplayName());
		assertEquals(7, model.getChildren()[0].getValue());
		assertEquals("/thing/5", model.getChildren()[0].getUri());
		// The allowed child that is missing from the Ace gets 0, and the next assertion shows that
		// this 0 is also written into the Ace itself.
		assertEquals(0, model.getChildren()[1].getValue());
		assertEquals(Map.of("set", 7, "unset", 0), ace.getValues());
		// A null Ace is rejected with an AdminAPIException that carries status 404.
		assertEquals(404, assertThrows(AdminAPIException.class, () -> PermissionsUtils.constructAceDescrModel(tree, null)).getStatus());
	}

	@Test
	void inputModelsWriteOnlyAllowedNonNullValuesAtAnyDepth() {
		Ace ace = new Ace();
		ace.put("kept", 1);
		// Only models with allow set and a non-null value are written, at any depth. The group
		// (allow false, value 5) and ignored are skipped. Kept has no value, so its existing 1
		// stays. Deep is written through the children of written.
		PermissionsUtils.propagateAceInputProps(ace, model("group", false, 5,
				model("kept", true, null), model("written", true, 2, model("deep", true, -1)), model("ignored", false, 9)));
		assertEquals(Map.of("kept", 1, "written", 2, "deep", -1), ace.getValues());
	}
}
