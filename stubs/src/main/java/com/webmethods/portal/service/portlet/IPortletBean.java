// Stand-in for the portal runtime's IPortletBean: a portlet's properties.
package com.webmethods.portal.service.portlet;

public interface IPortletBean {
	Object getProperty(String name) throws Exception;
}
