// Stand-in for the portal runtime's ICommand: a named portal command.
package com.webmethods.portal.bizPolicy.command;

import com.webmethods.portal.bizPolicy.BizException;
import com.webmethods.portal.bizPolicy.IContext;

import java.util.Map;

public interface ICommand {
	ICommandBean createBean(IContext context, Map<String, ?> values) throws BizException;

	Object handle(IContext context, ICommandBean bean) throws BizException;
}
