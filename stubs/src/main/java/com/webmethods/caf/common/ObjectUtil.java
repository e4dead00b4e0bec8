// Stand-in for the runtime's ObjectUtil: a bean's readable properties as a map.
package com.webmethods.caf.common;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectUtil {
	/** The bean's getters by property name, into the given map (a new one for null); null for a plain value. */
	public static Map<String, Object> cloneObjectToMap(Object bean, Map<String, Object> into) throws Exception {
		if (bean == null || bean instanceof String || bean instanceof Number || bean instanceof Boolean) {
			return null;
		}
		Map<String, Object> map = into != null ? into : new LinkedHashMap<>();
		for (PropertyDescriptor p : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
			if (p.getReadMethod() != null) {
				p.getReadMethod().setAccessible(true);
				map.put(p.getName(), p.getReadMethod().invoke(bean));
			}
		}
		return map;
	}
}
