// Stand-in for the runtime's Encoder: encodes and decodes text.
package com.webmethods.rtl.encode;

public interface Encoder {
	String encode(String s);

	String decode(String s);
}
