// Stand-in for the portal runtime's thing store: things by ID and by alias, seeded from things.properties (alias=name).
package com.webmethods.portal.service.meta2.thing;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ThingStore {
	/** In the order of creation. */
	private static final Map<String, Thing> byID = Collections.synchronizedMap(new LinkedHashMap<>());
	private static final Map<String, Thing> byAlias = new ConcurrentHashMap<>();
	private static final AtomicLong lastID = new AtomicLong(1000);

	static {
		Properties seed = new Properties();
		try (InputStream in = ThingStore.class.getResourceAsStream("/things.properties")) {
			seed.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		seed.stringPropertyNames().stream().sorted().forEach(alias -> create(alias, seed.getProperty(alias)));
	}

	/** Creates a thing; a thing that has the alias already is returned instead. */
	public static synchronized Thing create(String alias, String name) {
		Thing existing = alias == null ? null : byAlias.get(alias);
		if (existing != null) {
			return existing;
		}
		Thing thing = new Thing(new ThingID("/thing/" + lastID.incrementAndGet()), alias, name);
		byID.put(thing.getID().toString(), thing);
		if (alias != null) {
			byAlias.put(alias, thing);
		}
		return thing;
	}

	/** The thing of that ID or alias, or null. */
	public static Thing get(String idOrAlias) {
		if (idOrAlias == null) {
			return null;
		}
		Thing thing = byID.get(idOrAlias);
		return thing != null ? thing : byAlias.get(idOrAlias);
	}

	/** Every thing, in the order of creation. */
	public static List<Thing> list() {
		synchronized (byID) {
			return new ArrayList<>(byID.values());
		}
	}
}
