// Stand-in for the portal runtime's mechanics manager: the things used as portlets get portlet mechanics, other things viewable mechanics.
package com.webmethods.portal.mech.impl;

import com.webmethods.portal.PortalException;
import com.webmethods.portal.bizPolicy.IContext;
import com.webmethods.portal.mech.IMechanics;
import com.webmethods.portal.mech.IMechanicsManager;
import com.webmethods.portal.mech.portlet.IPortletMechanics;
import com.webmethods.portal.mech.view.IViewableMechanics;
import com.webmethods.portal.service.meta2.thing.IThingID;
import com.webmethods.portal.service.meta2.thing.Thing;
import com.webmethods.portal.service.meta2.thing.ThingStore;
import com.webmethods.portal.service.portlet.IPortletBean;
import com.webmethods.portal.system.IURI;

import java.util.Map;
import java.util.Set;

public class MechanicsManager implements IMechanicsManager {
	/** The aliases of the things the portal uses as portlets: the search bars and the calendar admin portlets. */
	private static final Set<String> portlets = Set.of("webm.apps.user.administration.users.searchbar",
			"webm.apps.user.administration.groups.searchbar", "webm.apps.user.administration.roles.searchbar",
			"calendar.external.config.portlet", "/portlet/wm_calendar_admin___exchangecalendaradmin",
			"/portlet/wm_calendar_admin___lotusnotescalendaradmin");

	private static final IPortletMechanics portletMechanics = new IPortletMechanics() {
		/** The stand-in has no resource bundles, so a portlet names no bundle class. */
		public IPortletInfo getPortletInfo(IThingID portletID) {
			return () -> null;
		}

		/** A bean reads the user's preferences for the portlet, else its properties; one both lack is "". */
		public IPortletBean getPortletBean(IThingID portletID, IThingID userID) throws PortalException {
			Thing portlet = thing(portletID);
			Map<String, Object> preferences = portlet.getPreferences(userID);
			return name -> preferences.getOrDefault(name, portlet.getProperties().getOrDefault(name, ""));
		}

		/** The stand-in's portlets have no wired properties to resolve. */
		public void resolveWiring(IContext context, IPortletBean bean) {
		}
	};

	/** A thing's view is the thing itself. */
	private static final IViewableMechanics viewableMechanics = uri -> thing(uri);

	public IMechanics getMechanics(IURI uri) throws PortalException {
		return portlets.contains(thing(uri).getAlias()) ? portletMechanics : viewableMechanics;
	}

	/** The thing of that URI; an unknown one fails. */
	private static Thing thing(IURI uri) throws PortalException {
		Thing thing = ThingStore.get(String.valueOf(uri));
		if (thing == null) {
			throw new PortalException("Unknown thing '" + uri + "'");
		}
		return thing;
	}
}
