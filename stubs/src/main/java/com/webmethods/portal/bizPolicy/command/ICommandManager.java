// Stand-in for the portal runtime's ICommandManager: portal commands by name.
package com.webmethods.portal.bizPolicy.command;

import com.webmethods.portal.bizPolicy.BizException;
import com.webmethods.portal.bizPolicy.IContext;

public interface ICommandManager {
	ICommand getCommand(IContext context, String name) throws BizException;
}
