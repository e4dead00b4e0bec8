// Stand-in for the portal runtime's IPortletMechanics: the mechanics of portlets.
package com.webmethods.portal.mech.portlet;

import com.webmethods.portal.bizPolicy.IContext;
import com.webmethods.portal.mech.IMechanics;
import com.webmethods.portal.service.meta2.thing.IThingID;
import com.webmethods.portal.service.portlet.IPortletBean;

public interface IPortletMechanics extends IMechanics {
	/** What the portal knows of a portlet: the class of its resource bundle. */
	interface IPortletInfo {
		String getResourceBundleClass();
	}

	IPortletInfo getPortletInfo(IThingID portletID) throws Exception;

	IPortletBean getPortletBean(IThingID portletID, IThingID userID) throws Exception;

	void resolveWiring(IContext context, IPortletBean bean) throws Exception;
}
