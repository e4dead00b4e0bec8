// Stand-in for the host's AdminAPIUtils: links to admin resources and exception wrapping.
package com.softwareag.is.admin.util;

import com.softwareag.is.admin.AdminAPIException;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

public class AdminAPIUtils {
	/** A link record: its title and the path joined from the segments. */
	public static IData makeLink(String title, String[] segments) {
		IData link = IDataFactory.create();
		IDataUtil.put(link.getCursor(), "title", title);
		IDataUtil.put(link.getCursor(), "href", "/" + String.join("/", segments));
		return link;
	}

	public static AdminAPIException newAdminAPIException(Exception e) {
		return e instanceof AdminAPIException ? (AdminAPIException) e : new AdminAPIException(e.getMessage(), 500, null, e);
	}
}
