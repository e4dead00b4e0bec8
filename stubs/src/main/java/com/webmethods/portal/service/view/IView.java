// Stand-in for the portal runtime's IView: a read view of a thing's properties.
package com.webmethods.portal.service.view;

import com.webmethods.portal.PortalException;

import java.util.Map;

public interface IView {
	Map<String, Object> getProperties() throws PortalException;

	Object getProperty(String name) throws PortalException;
}
