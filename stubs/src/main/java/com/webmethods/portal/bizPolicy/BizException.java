// Stand-in for the portal runtime's BizException: a failed business-policy call.
package com.webmethods.portal.bizPolicy;

import com.webmethods.portal.PortalException;

public class BizException extends PortalException {
	public BizException(String message) {
		super(message);
	}
}
