// Stand-in for the portal runtime's business-policy manager: its components by name ("connectionmanager").
package com.webmethods.portal.bizPolicy.biz.impl;

import com.webmethods.portal.bizPolicy.biz.IBizPolicyManager;
import com.webmethods.portal.bizPolicy.biz.sql.impl.ConnectionManagerPolicy;

import java.util.Map;

public class BizPolicyManager implements IBizPolicyManager {
	private final Map<String, Object> components = Map.of("connectionmanager", new ConnectionManagerPolicy());

	public Object getComponent(String name) {
		return components.get(name);
	}
}
