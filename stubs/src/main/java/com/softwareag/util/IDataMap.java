// Stand-in for the host's IDataMap: a map view over an IData, as REST operations take and return it.
package com.softwareag.util;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;

import java.util.Arrays;

public class IDataMap {
	private final IData data;

	public IDataMap() {
		this(IDataFactory.create());
	}

	public IDataMap(IData data) {
		this.data = data;
	}

	public IDataMap(String key, Object value) {
		this();
		put(key, value);
	}

	public IData getIData() {
		return data;
	}

	public Object get(String key) {
		return IDataUtil.get(data.getCursor(), key);
	}

	public void put(String key, Object value) {
		IDataUtil.put(data.getCursor(), key, value);
	}

	public boolean containsKey(String key) {
		return Arrays.asList(ValuesEmulator.getKeys(data)).contains(key);
	}

	public String getAsString(String key) {
		return IDataUtil.getString(data.getCursor(), key);
	}

	public Integer getAsInteger(String key) {
		return get(key) == null ? null : IDataUtil.getInt(data.getCursor(), key, 0);
	}

	public Boolean getAsBoolean(String key) {
		return get(key) == null ? null : IDataUtil.getBoolean(data.getCursor(), key);
	}

	public IData getAsIData(String key) {
		return IDataUtil.getIData(data.getCursor(), key);
	}

	public IData[] getAsIDataArray(String key) {
		return IDataUtil.getIDataArray(data.getCursor(), key);
	}

	public Object getNested(String key, String nestedKey) {
		IData nested = getAsIData(key);
		return nested == null ? null : IDataUtil.get(nested.getCursor(), nestedKey);
	}
}
