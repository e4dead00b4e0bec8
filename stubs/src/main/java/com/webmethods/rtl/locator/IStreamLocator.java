// Stand-in for the runtime's IStreamLocator: resolves the locations of one protocol.
package com.webmethods.rtl.locator;

public interface IStreamLocator {
}
