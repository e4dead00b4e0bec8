// Stand-in for the portal runtime's TypedAttribute: a named attribute value with its data type.
package com.webmethods.portal.service.dir.impl.typed;

public class TypedAttribute {
	private final String name;
	private final String displayName;
	private final String dataType;
	private final Object value;

	public TypedAttribute(String name, String displayName, String dataType, Object value) {
		this.name = name;
		this.displayName = displayName;
		this.dataType = dataType;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDataType() {
		return dataType;
	}

	public Object getValue() {
		return value;
	}
}
