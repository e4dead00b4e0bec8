// Stand-in for the directory runtime's store: one per process, holding every directory service, principal and setting.
package com.webmethods.sc.directory.impl;

import com.webmethods.sc.directory.IDirectoryService.DIRECTORY_XTYPES;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Stream;

class DirectoryStore {
	/** The directory services in evaluation order. */
	static final List<DirectoryService> services = new CopyOnWriteArrayList<>();
	static final List<DirectoryPrincipal> principals = new CopyOnWriteArrayList<>();
	static GdprSettings gdpr = new GdprSettings();
	static TotpSettings totp = new TotpSettings();
	static final CertificateManager certificates = new CertificateManager();
	private static final Properties defaults = new Properties();

	static {
		try (InputStream in = DirectoryStore.class.getResourceAsStream("/directory.properties")) {
			defaults.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		services.add(new DirectoryService("system", DIRECTORY_XTYPES.SYSTEM, defaults(DIRECTORY_XTYPES.SYSTEM, null)));
	}

	/** The settings a new service of that type (and LDAP sub-type) starts with. */
	static Map<String, Object> defaults(DIRECTORY_XTYPES type, String subType) {
		Map<String, Object> values = new LinkedHashMap<>();
		String typeName = DirectoryService.typeName(type);
		Stream.of("all.", typeName + ".", typeName + "." + subType + ".").forEach(prefix -> defaults.stringPropertyNames().stream()
				.filter(key -> key.startsWith(prefix) && key.indexOf('.', prefix.length()) < 0).sorted()
				.forEach(key -> values.put(key.substring(prefix.length()), defaults.getProperty(key))));
		return values;
	}

	static DirectoryService service(Predicate<DirectoryService> test) {
		return services.stream().filter(test).findFirst().orElse(null);
	}

	static DirectoryPrincipal principal(Predicate<DirectoryPrincipal> test) {
		return principals.stream().filter(test).findFirst().orElse(null);
	}
}
