// Stand-in for the host's JSON coder: turns a JSON request body into an IData and an answer back into JSON.
package com.wm.util.coder;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.softwareag.util.IDataMap;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class JSONCoder {
	/** A JSON object becomes an IData; anything else gives an empty one. */
	public static IData decode(String json) {
		JsonElement element = json == null || json.isBlank() ? null : JsonParser.parseString(json);
		return element != null && element.isJsonObject() ? toIData(element.getAsJsonObject()) : IDataFactory.create();
	}

	public static String encode(Object value) {
		return new GsonBuilder().disableHtmlEscaping().create().toJson(toJson(value));
	}

	private static IData toIData(JsonObject object) {
		IData data = IDataFactory.create();
		IDataCursor cursor = data.getCursor();
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			cursor.insertAfter(entry.getKey(), toValue(entry.getValue()));
		}
		return data;
	}

	private static Object toValue(JsonElement element) {
		if (element.isJsonObject()) {
			return toIData(element.getAsJsonObject());
		}
		if (element.isJsonArray()) {
			JsonArray array = element.getAsJsonArray();
			boolean records = array.size() > 0;
			for (JsonElement item : array) {
				records &= item.isJsonObject();
			}
			if (records) {
				IData[] result = new IData[array.size()];
				for (int i = 0; i < result.length; i++) {
					result[i] = toIData(array.get(i).getAsJsonObject());
				}
				return result;
			}
			String[] result = new String[array.size()];
			for (int i = 0; i < result.length; i++) {
				Object item = toValue(array.get(i));
				result[i] = item == null ? null : item.toString();
			}
			return result;
		}
		if (element.isJsonNull()) {
			return null;
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isBoolean()) {
			return primitive.getAsBoolean();
		}
		if (primitive.isNumber()) {
			BigDecimal number = primitive.getAsBigDecimal();
			if (number.stripTrailingZeros().scale() > 0) {
				return number.doubleValue();
			}
			long whole = number.longValueExact();
			return whole == (int) whole ? Integer.valueOf((int) whole) : Long.valueOf(whole);
		}
		return primitive.getAsString();
	}

	private static JsonElement toJson(Object value) {
		if (value == null) {
			return JsonNull.INSTANCE;
		}
		if (value instanceof IDataMap) {
			return toJson(((IDataMap) value).getIData());
		}
		if (value instanceof IData) {
			JsonObject object = new JsonObject();
			IDataCursor cursor = ((IData) value).getCursor();
			while (cursor.next()) {
				object.add(cursor.getKey(), toJson(cursor.getValue()));
			}
			return object;
		}
		if (value instanceof Map) {
			JsonObject object = new JsonObject();
			((Map<?, ?>) value).forEach((k, v) -> object.add(String.valueOf(k), toJson(v)));
			return object;
		}
		if (value instanceof Object[]) {
			return toJson(Arrays.asList((Object[]) value));
		}
		if (value instanceof Collection) {
			JsonArray array = new JsonArray();
			((Collection<?>) value).forEach(item -> array.add(toJson(item)));
			return array;
		}
		if (value instanceof Number) {
			return new JsonPrimitive((Number) value);
		}
		if (value instanceof Boolean) {
			return new JsonPrimitive((Boolean) value);
		}
		return new JsonPrimitive(value.toString());
	}
}
