// Stand-in for the runtime's mail utility: mail settings (stored over the runtime's settings) and sending through SMTP with Angus Mail.
package com.webmethods.rtl.mail.impl;

import com.webmethods.caf.common.StringTools;
import com.webmethods.portal.system.PortalSystem;
import com.webmethods.rtl.mail.api.IMailUtil;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.Map;
import java.util.Properties;

public class MailUtil implements IMailUtil {
	private static final String[] KEYS = { "mail.transport.protocol", "mail.smtp.host", "mail.smtp.port",
			"mail.smtp.username", "mail.smtp.password", "mail.smtp.timeout", "mail.smtp.connectiontimeout",
			"admin.email.address", "dcs.email.address", "dcs.email.from" };

	private final Properties config = new Properties();

	/** The stored value, else the runtime's setting of that name. */
	public String getEmailProperty(String name) {
		return config.getProperty(name, PortalSystem.getSetting(name));
	}

	/** A mail session on the current settings, with the overrides over them. */
	public Session getSession(Properties overrides) {
		Properties properties = new Properties();
		for (String key : KEYS) {
			properties.setProperty(key, getEmailProperty(key));
		}
		properties.setProperty("mail.smtp.auth", String.valueOf(StringTools.notEmpty(getEmailProperty("mail.smtp.username"))));
		if (overrides != null) {
			properties.putAll(overrides);
		}
		return Session.getInstance(properties);
	}

	public void updateConfig(Map<String, Object> properties) {
		properties.forEach((key, value) -> config.setProperty(key, value.toString()));
	}

	public void sendMail(String to, String cc, String from, String subject, String body) throws Exception {
		MimeMessage message = new MimeMessage(getSession(null));
		message.setFrom(new InternetAddress(from));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		if (StringTools.notEmpty(cc)) {
			message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
		}
		message.setSubject(subject);
		message.setText(body != null ? body : "");
		String username = getEmailProperty("mail.smtp.username");
		if (StringTools.notEmpty(username)) {
			Transport.send(message, username, getEmailProperty("mail.smtp.password"));
		} else {
			Transport.send(message);
		}
	}
}
