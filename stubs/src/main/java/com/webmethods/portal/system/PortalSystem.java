// Stand-in for the portal runtime's PortalSystem: its settings, the registry of started components, and things by alias.
package com.webmethods.portal.system;

import com.webmethods.portal.PortalException;
import com.webmethods.portal.bizPolicy.IContextProvider;
import com.webmethods.portal.bizPolicy.biz.IBizPolicyManager;
import com.webmethods.portal.bizPolicy.biz.impl.BizPolicyManager;
import com.webmethods.portal.bizPolicy.command.ICommandManager;
import com.webmethods.portal.bizPolicy.command.impl.CommandManager;
import com.webmethods.portal.bizPolicy.impl.ContextProvider;
import com.webmethods.portal.mech.IMechanicsManager;
import com.webmethods.portal.mech.impl.MechanicsManager;
import com.webmethods.portal.service.dir.IDirSystem;
import com.webmethods.portal.service.dir.impl.DirSystem;
import com.webmethods.portal.service.meta2.thing.Thing;
import com.webmethods.portal.service.meta2.thing.ThingStore;
import com.webmethods.portal.system.cluster.IClusterProvider;
import com.webmethods.portal.system.cluster.impl.ClusterProvider;
import com.webmethods.rtl.mail.api.IMailUtil;
import com.webmethods.rtl.mail.impl.MailUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class PortalSystem {
	private static final PortalSystem portalSystem = new PortalSystem();
	private static final Map<Class<?>, Object> components = new ConcurrentHashMap<>();
	private static final Properties settings = new Properties();

	static {
		try (InputStream in = PortalSystem.class.getResourceAsStream("/portal.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static PortalSystem getPortalSystem() {
		return portalSystem;
	}

	/** The started component for that interface, or null. */
	public static Object getComponentProvider(Class<?> type) {
		return components.get(type);
	}

	/** A setting: the system property of that name, else the stand-in's portal.properties. */
	public static String getSetting(String key) {
		return System.getProperty(key, settings.getProperty(key));
	}

	/** Starts the runtime's components. */
	public static synchronized void start() throws Exception {
		System.setProperty("portal.upgrade", getSetting("portal.upgrade"));
		System.setProperty("portal.build", getSetting("portal.build"));
		register(IContextProvider.class, new ContextProvider());
		register(ICommandManager.class, new CommandManager());
		register(IMailUtil.class, new MailUtil());
		register(IBizPolicyManager.class, new BizPolicyManager());
		register(IClusterProvider.class, new ClusterProvider());
		register(IDirSystem.class, new DirSystem());
		register(IMechanicsManager.class, new MechanicsManager());
	}

	static void register(Class<?> type, Object component) {
		components.put(type, component);
	}

	/** The ID of the thing with that alias, or null for an unknown alias. */
	public Object acquireURI(String alias) throws PortalException {
		Thing thing = ThingStore.get(alias);
		return thing == null ? null : thing.getID();
	}
}
