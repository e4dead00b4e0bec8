// Stand-in for the portal runtime's command manager: the commands the runtime registers, by name.
package com.webmethods.portal.bizPolicy.command.impl;

import com.webmethods.portal.bizPolicy.BizException;
import com.webmethods.portal.bizPolicy.IContext;
import com.webmethods.portal.bizPolicy.command.ICommand;
import com.webmethods.portal.bizPolicy.command.ICommandBean;
import com.webmethods.portal.bizPolicy.command.ICommandManager;
import com.webmethods.portal.service.meta2.thing.Thing;
import com.webmethods.portal.service.meta2.thing.ThingStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommandManager implements ICommandManager {
	/** What a command does with its bean's values, under a context. */
	public interface Handler {
		Object handle(IContext context, CommandBean bean) throws BizException;
	}

	private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

	public CommandManager() {
		register("updateProperties", (ctx, bean) -> {
			Thing thing = thing(bean.get("resourceURI"));
			bean.getValues().forEach((k, v) -> {
				if (!"resourceURI".equals(k) && v != null) {
					thing.getProperties().put(k, v);
				}
			});
			return null;
		});
		register("view", (ctx, bean) -> thing(bean.get("itemId")));
	}

	public void register(String name, Handler handler) {
		handlers.put(name, handler);
	}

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
