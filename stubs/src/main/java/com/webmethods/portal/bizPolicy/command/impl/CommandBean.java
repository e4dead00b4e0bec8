// Stand-in for the portal runtime's command beans: the values a command was given.
package com.webmethods.portal.bizPolicy.command.impl;

import com.webmethods.portal.bizPolicy.command.ICommandBean;

import java.util.Map;

public class CommandBean implements ICommandBean {
	private final Map<String, ?> values;

	public CommandBean(Map<String, ?> values) {
		this.values = values;
	}

	public Object get(String key) {
		return values.get(key);
	}

	public Map<String, ?> getValues() {
		return values;
	}
}
