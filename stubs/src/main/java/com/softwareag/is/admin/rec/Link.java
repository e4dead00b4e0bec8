// Stand-in for the host's Link: a titled link to another admin API resource.
package com.softwareag.is.admin.rec;

public class Link implements Structure {
	public String title;
	public String href;
}
