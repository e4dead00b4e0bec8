// Stand-in for the portal runtime's PrincipalSortComparator: orders principals by a sort field.
package com.webmethods.portal.service.dir;

import com.webmethods.sc.directory.IDirectoryPrincipal;

import java.util.Comparator;

public class PrincipalSortComparator implements Comparator<IDirectoryPrincipal> {
	private final String sort;
	private final boolean orderAtoZ;

	public PrincipalSortComparator(String sort, boolean orderAtoZ) {
		this.sort = sort;
		this.orderAtoZ = orderAtoZ;
	}

	public int compare(IDirectoryPrincipal a, IDirectoryPrincipal b) {
		int order = String.CASE_INSENSITIVE_ORDER.compare(key(a), key(b));
		return orderAtoZ ? order : -order;
	}

	/** The text sorted by: the name when no sort (or "name") is given, the DN for "dn", else that attribute. */
	private String key(IDirectoryPrincipal principal) {
		Object value = sort == null || sort.isEmpty() || "name".equals(sort) ? principal.getName()
				: "dn".equals(sort) ? principal.getDN() : principal.getAttribute(sort);
		return value == null ? "" : value.toString();
	}
}
