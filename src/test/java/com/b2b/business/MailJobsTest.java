/*
 * Checks the mails the user service sends, read back from GreenMail: the email-validation OTP,
 * level one and level two approval requests, decline notices and the three password mails, plus
 * the format of generated temporary passwords. The assertions match recipients, subjects and HTML
 * fragments, so changing the wording of a template breaks them.
 */
package com.b2b.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.b2b.business.service.imp.UserDetailsServiceImpl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jakarta.mail.Message.RecipientType;
import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

class MailJobsTest extends ServiceTestBase {

	/**
	 * One immutable details map serves every mail test; its keys are the ones the service reads
	 * for names, addresses and approval facts.
	 */
	private static final Map<String, String> DETAILS = Map.of("userId", "sup9", "name", "Supplier Nine", "email", "sup9@example.com",
			"supplierCode", "S900", "supplierName", "Nine Ltd", "approval1Name", "plant1", "approvalDate", "2026-12-01");

	@Test
	void emailValidationOtpIsMailedAndReturned() throws Exception {
		// The OTP that is returned must be six digits, and that same value must appear in the
		// mailed body.
		String otp = service.otpGenerationForEmailVal("new@example.com");

		assertTrue(otp.matches("\\d{6}"));
		MimeMessage mail = onlyMail();
		assertEquals(List.of("new@example.com"), recipients(mail, RecipientType.TO));
		assertTrue(body(mail).contains("OTP: " + otp + "</p>"));
	}

	@Test
	void otpMail() throws Exception {
		// Here the OTP is passed in, and the body format differs from the generation mail, with
		// spaces around the colon.
		service.triggerMailForOTPGeneration("new@example.com", "123456");

		MimeMessage mail = onlyMail();
		assertEquals("B2B User Registration - EMail Validation", mail.getSubject());
		assertEquals(List.of("new@example.com"), recipients(mail, RecipientType.TO));
		assertTrue(body(mail).contains("OTP :  123456"));
	}

	@Test
	void levelOneApprovalRequestGoesToEveryApprover() throws Exception {
		// GreenMail stores one copy per recipient, so the two-recipient supplier form plus the
		// one-recipient plant form make three messages.
		service.triggerApprova1Email(DETAILS, List.of("a1@example.com", "a2@example.com"), "Supplier");
		service.triggerApprova1Email(DETAILS, List.of("a1@example.com"), "plant");

		MimeMessage[] mails = greenMail.getReceivedMessages();
		assertEquals(3, mails.length);
		// A copy of the supplier form is recognised by its two To recipients.
		MimeMessage supplierForm = Arrays.stream(mails).filter(m -> recipients(m, RecipientType.TO).size() == 2).findFirst().orElseThrow();
		assertEquals("B2B user id registration - Approval Request", supplierForm.getSubject());
		assertTrue(body(supplierForm).contains("USER ID : sup9"));
		assertTrue(body(supplierForm).contains("SUPPLIER CODE : S900</p>") && body(supplierForm).contains("SUPPLIER NAME :  Nine Ltd</p>"));
		MimeMessage plantForm = Arrays.stream(mails).filter(m -> recipients(m, RecipientType.TO).size() == 1).findFirst().orElseThrow();
		assertTrue(body(plantForm).contains("EMAIL : sup9@example.com"));
		// The plant form must leave out the supplier lines.
		assertFalse(body(plantForm).contains("SUPPLIER CODE"));
	}

	@Test
	void levelTwoApprovalRequestNamesFirstApproverAndDate() throws Exception {
		service.triggerApprova2Email(DETAILS, List.of("a3@example.com"));

		MimeMessage mail = onlyMail();
		assertEquals(List.of("a3@example.com"), recipients(mail, RecipientType.TO));
		// The level two mail must name the first approver and the approval date taken from the
		// details map.
		assertTrue(body(mail).contains("FIRST APPROVED BY : plant1</p>") && body(mail).contains("APPROVAL DATE :  2026-12-01</p>"));
	}

	@Test
	void declineMailGoesToUserWithCopy() throws Exception {
		// The arguments are user id, user email, copy address, remarks and decliner, as the
		// assertions below show.
		service.declineMail("sup9", "sup9@example.com", "boss@example.com", "Wrong supplier code", "plant1");

		MimeMessage[] mails = greenMail.getReceivedMessages();
		// There are two messages because GreenMail keeps a copy for the To and for the Cc
		// recipient, and both carry the same headers.
		assertEquals(2, mails.length);
		assertEquals(List.of("sup9@example.com"), recipients(mails[0], RecipientType.TO));
		assertEquals(List.of("boss@example.com"), recipients(mails[0], RecipientType.CC));
		assertTrue(body(mails[0]).contains("Declined By: plant1 </p>") && body(mails[0]).contains("Remarks: Wrong supplier code"));
	}

	@Test
	void passwordMailsCarryUserIdAndPassword() throws Exception {
		// All three mails take their address from the details map and differ in their label:
		// initial password, plain password and temporary password.
		service.triggerTempPwdMail(DETAILS, "sup9", "Init#001");
		service.triggerTempPassword(DETAILS, "sup9", "Temp#002");
		service.triggerPasswordForForgot(DETAILS, "sup9", "Forg#003");

		MimeMessage[] mails = greenMail.getReceivedMessages();
		assertEquals(3, mails.length);
		// Every message must go to the details' email and show the user id in a table cell.
		for (MimeMessage mail : mails) {
			assertEquals(List.of("sup9@example.com"), recipients(mail, RecipientType.TO));
			assertTrue(body(mail).contains("<td>sup9</td>"));
		}
		// anyMatch keeps these checks independent of the order in which GreenMail stores the
		// messages.
		assertTrue(Arrays.stream(mails).anyMatch(m -> body(m).contains("Initial Password:</b></td><td>Init#001")));
		assertTrue(Arrays.stream(mails).anyMatch(m -> body(m).contains("<b>Password:</b></td><td>Temp#002")));
		assertTrue(Arrays.stream(mails).anyMatch(m -> body(m).contains("Temporary Password:</b></td><td>Forg#003")));
	}

	@Test
	void temporaryPasswordIsEightAllowedCharacters() {
		// Eight characters drawn from letters, digits and !@#$%^&*; the method is static, so no
		// service state is involved.
		assertTrue(UserDetailsServiceImpl.generateTempPassword().matches("[A-Za-z0-9!@#$%^&*]{8}"));
	}

	/**
	 * Wraps the checked exception so it can be used in stream lambdas; a recipient type that has
	 * no header makes getRecipients return null, which also ends up wrapped.
	 */
	private static List<String> recipients(MimeMessage mail, RecipientType type) {
		try {
			return Arrays.stream(mail.getRecipients(type)).map(Object::toString).toList();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
