/*
 * Sends HTML mail through Spring's JavaMailSender from the configured b2b.mail.from address. The
 * three public methods only shape the recipients, as a list, as one address with an optional copy,
 * or as one address, and then pass them to send, which builds the MIME message.
 */
package com.b2b.business.service.imp;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;

@Service
public class EmailServiceImpl {

	private final JavaMailSender mailSender;
	private final String from;

	public EmailServiceImpl(JavaMailSender mailSender, @Value("${b2b.mail.from}") String from) {
		this.mailSender = mailSender;
		this.from = from;
	}

	public void sendEmail(String subject, String body, List<String> to) {
		send(subject, body, to.toArray(String[]::new), null);
	}

	public void sendDeclineEmail(String subject, String body, String to, String cc) {
		send(subject, body, new String[] { to }, cc);
	}

	public void sendTempPwdmail(String subject, String body, String to) {
		send(subject, body, new String[] { to }, null);
	}

	private void send(String subject, String body, String[] to, String cc) {
		// The preparator lambda runs inside this call, so any failure to build or send surfaces
		// here as a Spring MailException.
		mailSender.send(message -> {
			// UTF-8 keeps non-ASCII subjects and bodies intact; the helper is not multipart, so it
			// cannot carry attachments.
			MimeMessageHelper helper = new MimeMessageHelper(message, "UTF-8");
			helper.setFrom(from);
			helper.setTo(to);
			// A null cc leaves the Cc header out rather than adding an empty one.
			if (cc != null) {
				helper.setCc(cc);
			}
			helper.setSubject(subject);
			// true marks the body as HTML; the tests match fragments of that markup.
			helper.setText(body, true);
		});
	}
}
