/*
 * Exercises the account operations of the user service against the database and GreenMail set up
 * by ServiceTestBase: login with a JWT, user details with project access, user id checks, password
 * reset, forgot-password mail, profile and admin edits, and supplier admin counts. Each test seeds
 * rows through insertUser, whose password is always Secret#1. It then checks the service's return
 * values together with the rows or mails the call leaves behind.
 */
package com.b2b.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.b2b.business.domain.UserManagementDomain;
import com.b2b.business.model.UserDetailsModel;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

class AccountJobsTest extends ServiceTestBase {

	/**
	 * This is the same property JwtUtil signs with, so the test can rebuild the key and verify the
	 * token on its own.
	 */
	@Value("${jwt.secret}")
	String jwtSecret;

	@Test
	void logInGivesSignedTokenAndUserFacts() {
		// The last argument makes plant1 an admin, so the result's adminStatus must be YES.
		insertUser("plant1", "PLANT", null, 1, "YES", "YES");

		Map<?, ?> result = service.checkLoggedInUserDetails("plant1", "Secret#1");

		assertEquals(true, result.get("status"));
		assertEquals("Logged in successfully!", result.get("msg"));
		assertEquals(List.of("PLANT", "Name plant1", "YES"),
				List.of(result.get("userType"), result.get("userName"), result.get("adminStatus")));
		// Parsing throws on a bad signature or an expired token, so reaching the subject check
		// proves the token was signed with jwt.secret and names plant1.
		String subject = Jwts.parser().verifyWith(Keys.hmacShaKeyFor(jwtSecret.getBytes(StandardCharsets.UTF_8))).build()
				.parseSignedClaims((String) result.get("token")).getPayload().getSubject();
		assertEquals("plant1", subject);
	}

	@Test
	void logInRefusesWrongPasswordUnknownAndInactiveUsers() {
		// plant2 has ACTIVE 0 but the right password, so its refusal must come from the inactive
		// check and not from the password check.
		insertUser("plant1", "PLANT", null, 1, "YES", "NO");
		insertUser("plant2", "PLANT", null, 0, "YES", "NO");

		assertLoginFails("plant1", "wrong", "Invalid Username or Password");
		// An unknown id gets the same message as a wrong password.
		assertLoginFails("nobody", "Secret#1", "Invalid Username or Password");
		assertLoginFails("plant2", "Secret#1", "UserId is Inactive; Please contact Admin");
	}

	@Test
	void userDetailsAndProjectAccess() {
		insertUser("sup1", "SUPPLIER", "S100", 1, "YES", "NO");
		// Only TMS and NRS are granted, so PTTS and SDPR must come back false both in the details
		// map and in the per-project lookup.
		jdbc.update("INSERT INTO PROJECT_ACCESS (USER_ID, PROJECT) VALUES ('sup1', 'TMS'), ('sup1', 'NRS')");

		Map<?, ?> details = service.getLoggedInUserDetails("sup1");

		UserDetailsModel user = (UserDetailsModel) details.get("user");
		// active comes back as the Integer 1 from the entity, not as a boolean.
		assertEquals(List.of("sup1", "SUPPLIER", "S100", "sup1@example.com", 1),
				List.of(user.getUserId(), user.getUserType(), user.getSupplierCode(), user.getEmailId(), user.getActive()));
		assertEquals(List.of(true, false, true, false),
				List.of(details.get("tmsUser"), details.get("pttsUser"), details.get("nrsUser"), details.get("sdprUser")));
		assertEquals(List.of(true, false, true, false), Stream.of("TMS", "PTTS", "NRS", "SDPR")
				.map(project -> service.getProjectAccessDetailsByUserId("sup1", project)).toList());
	}

	@Test
	void userIdTaken() {
		insertUser("sup1", "SUPPLIER", "S100", 1, "YES", "NO");

		assertTrue(service.isUserIdDuplicate("sup1"));
		assertFalse(service.isUserIdDuplicate("sup2"));
	}

	@Test
	void resetPasswordStoresBcryptHashAndClearsTemporaryFlag() {
		insertUser("plant1", "PLANT", null, 1, "YES", "NO");

		// The return value is ignored; success shows by logging in with the new password while
		// Secret#1 now fails.
		service.resetPassword("plant1", "New#Pass2");

		assertEquals(true, service.checkLoggedInUserDetails("plant1", "New#Pass2").get("status"));
		assertEquals(false, service.checkLoggedInUserDetails("plant1", "Secret#1").get("status"));
		// insertUser sets TEMP_PWD_FLAG to 1, so false here shows that the reset cleared it.
		assertEquals(false, jdbc.queryForObject("SELECT TEMP_PWD_FLAG FROM USER_DETAILS WHERE USER_ID = 'plant1'", Boolean.class));
		// BCrypt salts each hash, so the check uses matches instead of comparing against a fresh
		// encode.
		assertTrue(encoder.matches("abc", service.encryptPassword("abc")));
	}

	@Test
	void forgotPasswordMailsTemporaryPasswordThatLogsIn() throws Exception {
		insertUser("sup1", "SUPPLIER", "S100", 1, "YES", "NO");
		// Kept to prove that the stored hash changes when the temporary password is written.
		String oldHash = passwordHash("sup1");

		// The question and answer differ in case from the stored Pet? and Rex and must still
		// match.
		assertEquals("Temporary Password Mail sent successfully", service.forgotPassword(forgotRequest("sup1", "pet?", "REX")));

		MimeMessage mail = onlyMail();
		assertEquals("sup1@example.com", mail.getAllRecipients()[0].toString());
		// Extracts the eight characters after the Temporary Password label from the HTML body;
		// find fails if the mail markup changes.
		Matcher password = Pattern.compile("Temporary Password:</b></td><td>(.{8})</td>").matcher(body(mail));
		assertTrue(password.find());
		assertNotEquals(oldHash, passwordHash("sup1"));
		// Logging in with the mailed password shows that the stored hash belongs to exactly that
		// password.
		assertEquals(true, service.checkLoggedInUserDetails("sup1", password.group(1)).get("status"));
	}

	@Test
	void forgotPasswordRefusesWithoutMail() {
		insertUser("sup1", "SUPPLIER", "S100", 1, "YES", "NO");
		insertUser("sup2", "SUPPLIER", "S100", 0, "YES", "NO");
		insertUser("sup3", "SUPPLIER", "S100", 1, "NO", "NO");

		// Case differences pass in the previous test, but different words fail here, and each kind
		// of mismatch has its own message.
		assertEquals("Security Question didn't Match", service.forgotPassword(forgotRequest("sup1", "Car?", "Rex")));
		assertEquals("Security Answer didn't Match", service.forgotPassword(forgotRequest("sup1", "Pet?", "Tom")));
		assertEquals("Security Question and Answer doesn't Match", service.forgotPassword(forgotRequest("sup1", "Car?", "Tom")));
		// The expected message starts with a space and must match exactly.
		assertEquals(" User Is Inactive, please Contact Admin", service.forgotPassword(forgotRequest("sup2", "Pet?", "Rex")));
		// sup3 differs from sup1 only in having APPROVER NO, and the service must answer User not
		// found for it.
		assertEquals("User not found", service.forgotPassword(forgotRequest("sup3", "Pet?", "Rex")));
		// None of the refused requests may send any mail.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	void updateUserProfileStoresNameEmailQuestionAndAnswer() {
		insertUser("sup1", "SUPPLIER", "S100", 1, "YES", "NO");
		UserDetailsModel profile = new UserDetailsModel();
		profile.setUserId("sup1");
		profile.setUserName("New Name");
		profile.setEmailId("new@example.com");
		profile.setSecurityQuestion("Town?");
		profile.setSecurityAnswer("Pune");

		assertEquals("Data Updated Successfully", service.updateUserProfile(profile));

		assertEquals(Map.of("USER_NAME", "New Name", "EMAIL_ID", "new@example.com", "SECURITY_QUS", "Town?", "SECURITY_ANS", "Pune"),
				jdbc.queryForMap("SELECT USER_NAME, EMAIL_ID, SECURITY_QUS, SECURITY_ANS FROM USER_DETAILS WHERE USER_ID = 'sup1'"));
	}

	@Test
	void adminEditStoresEmailActiveAndAdminOrSaysNothingChanged() {
		insertUser("sup1", "SUPPLIER", "S100", 1, "YES", "NO");
		UserManagementDomain edited = new UserManagementDomain();
		edited.setUserId("sup1");
		edited.setEmailId("edited@example.com");
		edited.setActiveStatus(false);
		// Lower-case yes is expected to be stored as YES, and a false activeStatus as an inactive
		// ACTIVE value.
		edited.setAdmin("yes");

		assertEquals("Data Updated Successfully", service.updateEditedUserDetails(edited, "plant1"));
		Map<String, Object> row = jdbc.queryForMap("SELECT EMAIL_ID, ACTIVE, ADMIN FROM USER_DETAILS WHERE USER_ID = 'sup1'");
		// The JDBC read of ACTIVE is expected to come back as false, not 0.
		assertEquals(List.of("edited@example.com", false, "YES"), List.of(row.get("EMAIL_ID"), row.get("ACTIVE"), row.get("ADMIN")));

		edited.setUserId("ghost");
		// An unknown id updates no row, and the service turns that zero count into this message.
		assertEquals("No data was updated. Please check the provided details.", service.updateEditedUserDetails(edited, "plant1"));
	}

	@Test
	void supplierAdminCount() {
		insertUser("sup1", "SUPPLIER", "S100", 1, "YES", "YES");
		insertUser("sup2", "SUPPLIER", "S100", 1, "YES", "YES");
		insertUser("sup3", "SUPPLIER", "S100", 1, "YES", "NO");
		insertUser("sup4", "SUPPLIER", "S200", 1, "YES", "YES");

		// sup3 is not an admin and sup4 belongs to S200, so only two S100 rows are counted.
		assertEquals(2, service.checkSupplierAdminExists("S100"));
		// An empty supplier code matches no row and gives 0.
		assertEquals(0, service.checkSupplierAdminExists(""));
	}

	/**
	 * A failed login must carry status false, the given message and no token.
	 */
	private void assertLoginFails(String userId, String password, String message) {
		Map<?, ?> result = service.checkLoggedInUserDetails(userId, password);
		assertEquals(List.of(false, message), List.of(result.get("status"), result.get("msg")));
		assertNull(result.get("token"));
	}

	/**
	 * Builds a forgot-password request in which only the user id, question and answer are set.
	 */
	private UserDetailsModel forgotRequest(String userId, String question, String answer) {
		UserDetailsModel request = new UserDetailsModel();
		request.setUserId(userId);
		request.setSecurityQuestion(question);
		request.setSecurityAnswer(answer);
		return request;
	}

	/**
	 * Reads the stored hash straight from the table, without going through the service.
	 */
	private String passwordHash(String userId) {
		return jdbc.queryForObject("SELECT PASSWORD FROM USER_DETAILS WHERE USER_ID = ?", String.class, userId);
	}
}
