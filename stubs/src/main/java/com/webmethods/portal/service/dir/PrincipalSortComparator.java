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
		throw new UnsupportedOperationException("compare");
	}
}
