// Stand-in for the portal runtime's IMechanicsManager: finds the mechanics of a thing.
package com.webmethods.portal.mech;

import com.webmethods.portal.PortalException;
import com.webmethods.portal.system.IURI;

public interface IMechanicsManager {
	IMechanics getMechanics(IURI uri) throws PortalException;
}
