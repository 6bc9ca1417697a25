/*
 * Supplies the shared setup for the service tests: injected service, JDBC template and encoder, an
 * emptied database before each test, and helpers to seed users and read back single mails.
 */
package com.b2b.business;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.b2b.business.service.imp.UserDetailsServiceImpl;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/** Starts the application on MariaDB with GreenMail on the SMTP port of the settings; each test puts in its own rows. */
@SpringBootTest
abstract class ServiceTestBase {

	/**
	 * The extension's default lifecycle gives each test method a fresh mailbox, which onlyMail
	 * relies on.
	 */
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);

	@Autowired
	UserDetailsServiceImpl service;

	@Autowired
	JdbcTemplate jdbc;

	@Autowired
	BCryptPasswordEncoder encoder;

	/**
	 * Tables keyed by user id are emptied before USER_DETAILS itself.
	 */
	@BeforeEach
	void clearTables() {
		jdbc.update("DELETE FROM PROJECT_ACCESS");
		jdbc.update("DELETE FROM APPROVAL_DETAILS");
		jdbc.update("DELETE FROM USER_DETAILS");
	}

	/** A user with password "Secret#1", security question "Pet?" and answer "Rex", mailed at USER_ID@example.com. */
	void insertUser(String userId, String userType, String supplierCode, int active, String approver, String admin) {
		// Every seeded user has TEMP_PWD_FLAG 1, both approval statuses 0 and CREATED_ON set to
		// now. The supplier name is derived from the code, so S100 gives Name of S100, and the
		// user name is Name plus the id, so plant1 gives Name plant1.
		jdbc.update("INSERT INTO USER_DETAILS (USER_TYPE, USER_ID, EMAIL_ID, PASSWORD, SUPPLIER_CD, SUPPLIER_NAME, USER_NAME,"
				+ " TEMP_PWD_FLAG, APPROVER, SECURITY_QUS, SECURITY_ANS, APPROVAL_STATUS_1, APPROVAL_STATUS_2, CREATED_ON, ACTIVE, ADMIN)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, 1, ?, 'Pet?', 'Rex', 0, 0, NOW(), ?, ?)",
				userType, userId, userId + "@example.com", encoder.encode("Secret#1"), supplierCode,
				supplierCode == null ? null : "Name of " + supplierCode, "Name " + userId, approver, active, admin);
	}

	/**
	 * Fails unless exactly one message arrived during the current test.
	 */
	MimeMessage onlyMail() {
		MimeMessage[] mails = greenMail.getReceivedMessages();
		assertEquals(1, mails.length);
		return mails[0];
	}

	static String body(MimeMessage mail) {
		try {
			// The cast holds for the service's single-part HTML mails, where getContent returns a
			// String.
			return (String) mail.getContent();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
