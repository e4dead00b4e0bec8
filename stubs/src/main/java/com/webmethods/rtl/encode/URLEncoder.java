// Stand-in for the runtime's URLEncoder: an Encoder handing on to java.net URL encoding (UTF-8).
package com.webmethods.rtl.encode;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class URLEncoder {
	private static final Encoder encoder = new Encoder() {
		public String encode(String s) {
			return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
		}

		public String decode(String s) {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}
	};

	public static Encoder encoder() {
		return encoder;
	}
}
