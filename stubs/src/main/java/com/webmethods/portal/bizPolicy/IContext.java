// Stand-in for the portal runtime's IContext: who a call runs as.
package com.webmethods.portal.bizPolicy;

import com.webmethods.portal.service.meta2.thing.IThingID;

public interface IContext {
	String getUri();

	IThingID getUserID();
}
