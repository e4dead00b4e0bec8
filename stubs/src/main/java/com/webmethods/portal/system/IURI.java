// Stand-in for the portal runtime's IURI: names a portal resource; toString() is its URI text.
package com.webmethods.portal.system;

public interface IURI {
}
