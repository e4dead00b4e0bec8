// Stand-in for the portal runtime's IThingID: the ID of a thing in the portal store.
package com.webmethods.portal.service.meta2.thing;

import com.webmethods.portal.system.IURI;

public interface IThingID extends IURI {
	IThing getThing();
}
