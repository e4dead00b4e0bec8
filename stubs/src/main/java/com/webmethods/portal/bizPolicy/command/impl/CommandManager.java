// Stand-in for the portal runtime's command manager: the commands the runtime registers, by name.
package com.webmethods.portal.bizPolicy.command.impl;

import com.webmethods.portal.bizPolicy.BizException;
import com.webmethods.portal.bizPolicy.IContext;
import com.webmethods.portal.bizPolicy.command.ICommand;
import com.webmethods.portal.bizPolicy.command.ICommandBean;
import com.webmethods.portal.bizPolicy.command.ICommandManager;
import com.webmethods.portal.bizPolicy.impl.ContextProvider;
import com.webmethods.portal.framework.auth.totp.ITOTPAuthenticatorKey;
import com.webmethods.portal.service.meta2.thing.IThingID;
import com.webmethods.portal.service.meta2.thing.Thing;
import com.webmethods.portal.service.meta2.thing.ThingStore;
import com.webmethods.sc.directory.DirectoryException;
import com.webmethods.sc.directory.impl.DirectorySession;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.binary.Base32;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CommandManager implements ICommandManager {
	/** What a command does with its bean's values, under a context. */
	public interface Handler {
		Object handle(IContext context, CommandBean bean) throws BizException;
	}

	private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();

	public CommandManager() {
		register("updateProperties", (ctx, bean) -> {
			Thing thing = thing(bean.get("resourceURI"));
			// The administrator sets the thing's own properties; a user sets that user's preferences for it.
			Map<String, Object> properties = ctx == ContextProvider.admin ? thing.getProperties() : thing.getPreferences(ctx.getUserID());
			bean.getValues().forEach((k, v) -> {
				if (!"resourceURI".equals(k) && v != null) {
					properties.put(k, v);
				}
			});
			return null;
		});
		register("view", (ctx, bean) -> thing(bean.get("itemId")));
		register("xmlImport", (ctx, bean) -> {
			List<IThingID> imported = new ArrayList<>();
			NodeList children = ((Element) bean.get("configElement")).getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				if (children.item(i) instanceof Element) {
					imported.add(importThing((Element) children.item(i)).getID());
				}
			}
			return imported;
		});
		register("totpcredentials", (ctx, bean) -> {
			byte[] secret = new byte[20];
			random.nextBytes(secret);
			String key = new Base32().encodeAsString(secret);
			try {
				new DirectorySession(null).modifyPrincipal(String.valueOf(bean.get("name")), Map.of("totpSecret", key));
			} catch (DirectoryException e) {
				throw new BizException(e.getMessage());
			}
			return (ITOTPAuthenticatorKey) () -> key;
		});
	}

	/** Creates or updates (by its "alias") the thing an element describes: its "name", and its other attributes as properties. */
	private static Thing importThing(Element element) {
		String alias = element.getAttribute("alias");
		Thing thing = ThingStore.create(alias.isEmpty() ? null : alias, element.getAttribute("name"));
		thing.setName(element.getAttribute("name"));
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			if (!"alias".equals(attribute.getNodeName()) && !"name".equals(attribute.getNodeName())) {
				thing.getProperties().put(attribute.getNodeName(), attribute.getNodeValue());
			}
		}
		return thing;
	}

	public void register(String name, Handler handler) {
		handlers.put(name, handler);
	}

	/**
	 * Only the commands registered in this stub's constructor or through register are known here,
	 * and any other name throws BizException; the portal runtime's own command manager offers far
	 * more commands.
	 */
	public ICommand getCommand(IContext context, String name) throws BizException {
		Handler handler = handlers.get(name);
		if (handler == null) {
			throw new BizException("Unknown command '" + name + "'");
		}
		return new ICommand() {
			public ICommandBean createBean(IContext ctx, Map<String, ?> values) {
				return new CommandBean(values);
			}

			public Object handle(IContext ctx, ICommandBean bean) throws BizException {
				return handler.handle(ctx, (CommandBean) bean);
			}
		};
	}

	/** The thing of that ID or alias; an unknown one fails. */
	public static Thing thing(Object idOrAlias) throws BizException {
		Thing thing = ThingStore.get(idOrAlias == null ? null : idOrAlias.toString());
		if (thing == null) {
			throw new BizException("Unknown resource '" + idOrAlias + "'");
		}
		return thing;
	}
}
