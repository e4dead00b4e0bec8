// Stand-in for the portal runtime's ICommandBean: a command's input.
package com.webmethods.portal.bizPolicy.command;

public interface ICommandBean {
}
