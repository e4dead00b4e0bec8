// Stand-in for the portal runtime's IBizPolicyManager: business-policy components by name.
package com.webmethods.portal.bizPolicy.biz;

public interface IBizPolicyManager {
	Object getComponent(String name);
}
