// Stand-in for the runtime's IMailUtil: the mail settings and sending mail.
package com.webmethods.rtl.mail.api;

import java.util.Map;
import java.util.Properties;

public interface IMailUtil {
	String getEmailProperty(String name);

	Object getSession(Properties overrides);

	void updateConfig(Map<String, Object> properties) throws Exception;

	void sendMail(String to, String cc, String from, String subject, String body) throws Exception;
}
