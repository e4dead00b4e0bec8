// Stand-in for the portal runtime's IViewableMechanics: the mechanics of things that can be viewed.
package com.webmethods.portal.mech.view;

import com.webmethods.portal.PortalException;
import com.webmethods.portal.mech.IMechanics;
import com.webmethods.portal.service.view.IView;
import com.webmethods.portal.system.IURI;

public interface IViewableMechanics extends IMechanics {
	IView view(IURI uri) throws PortalException;
}
