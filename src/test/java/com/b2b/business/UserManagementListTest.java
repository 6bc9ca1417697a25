/*
 * Tests the filtered user management list from two viewpoints: plant1 as a plant user, and sup1 as
 * a supplier user of S100. Nine users are seeded before every test with chosen active, approval
 * and decline settings. Each test compares the sorted user ids returned or the status labels the
 * service derives from those settings.
 */
package com.b2b.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.b2b.business.domain.UserManagementDomain;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UserManagementListTest extends ServiceTestBase {

	@BeforeEach
	void insertUsers() {
		// plant1 is the viewer in the plant tests and never appears in its own list.
		user("plant1", "PLANT", null, 1, "YES", 1, 0, false, false, null, null, null);
		user("plant2", "PLANT", null, 1, "YES", 1, 0, false, false, "plant1", null, null);
		user("plant3", "PLANT", null, 1, "NO", 0, 0, false, false, null, null, null);
		user("plant4", "PLANT", null, 0, "YES", 1, 0, false, false, "plant1", null, null);
		user("plant5", "PLANT", null, 1, "NO", 0, 0, false, true, null, null, "plant1");
		// sup1 has both approvals and its level two mail sent, so it reads as APPROVED and ACTIVE.
		user("sup1", "SUPPLIER", "S100", 1, "YES", 0, 1, true, false, "plant1", "plant2", null);
		// sup2 has no approval and no level two mail, so the plant view leaves it out while the
		// S100 supplier view shows it.
		user("sup2", "SUPPLIER", "S100", 1, "NO", 0, 0, false, false, null, null, null);
		// sup3 has only level one approved but its level two mail sent, which the plant view
		// reports as L2_APPROVAL_PENDING.
		user("sup3", "SUPPLIER", "S200", 1, "NO", 1, 0, true, false, "plant1", null, null);
		// sup4 is inactive with level one approved and no level two mail.
		user("sup4", "SUPPLIER", "S100", 0, "YES", 1, 0, false, false, "sup1", null, null);
	}

	@Test
	void plantUserSeesOtherPlantUsersAndSuppliersPastLevelTwoMail() {
		Map<String, UserManagementDomain> list = byId(service.getAllUserDetails("plant", "plant1", "", "", "", "", "", ""));

		// Left out are plant1 itself and sup2 and sup4, whose level two mail was never sent; every
		// other plant user appears whatever its state.
		assertEquals(List.of("plant2", "plant3", "plant4", "plant5", "sup1", "sup3"), list.keySet().stream().sorted().toList());
		UserManagementDomain plant2 = list.get("plant2");
		// plant2 is active with level one approved, which gives the approved overall label and the
		// ACTIVE status.
		assertEquals(List.of("Name plant2", "PLANT", "plant2@example.com", true, "NO", true, "plant1", "APRROVED", "ACTIVE"),
				List.of(plant2.getUserName(), plant2.getUserType(), plant2.getEmailId(), plant2.getActiveStatus(), plant2.getAdmin(),
						plant2.getApprovalStatus1(), plant2.getFirstApprovalBy(), plant2.getOverallStatus(), plant2.getStatus()));
		assertNotNull(plant2.getRegisteredOn());
		assertEquals(List.of(), list.values().stream().filter(user -> user.getAnswer() != null).map(UserManagementDomain::getUserId).toList());
		// plant5 has a decline record, which turns its status into DECLINED and names the
		// decliner.
		assertEquals(List.of("plant1", "DECLINED"), List.of(list.get("plant5").getDeclinedBy(), list.get("plant5").getStatus()));
		UserManagementDomain sup3 = list.get("sup3");
		assertEquals(List.of("S200", "Name of S200", false, "plant1", "L2_APPROVAL_PENDING", "PENDING"),
				List.of(sup3.getSupplierCode(), sup3.getSupplierName(), sup3.getApprovalStatus2(), sup3.getFirstApprovalBy(),
						sup3.getPendingApprovalLevel(), sup3.getStatus()));
		assertEquals(List.of("plant2", "APPROVED", "ACTIVE"),
				List.of(list.get("sup1").getSecondApprovalBy(), list.get("sup1").getPendingApprovalLevel(), list.get("sup1").getStatus()));
	}

	@Test
	void plantStatusFilters() {
		// Each lower-case status filter returns exactly the users carrying that label: plant3 and
		// sup3 pending, plant2 and sup1 active, plant4 inactive, and plant5 declined.
		assertEquals(List.of("plant3", "sup3"), plantList("pending", "", "", "", ""));
		assertEquals(List.of("plant2", "sup1"), plantList("active", "", "", "", ""));
		assertEquals(List.of("plant4"), plantList("inactive", "", "", "", ""));
		assertEquals(List.of("plant5"), plantList("decline", "", "", "", ""));
	}

	@Test
	void plantUserIdTypeAndSupplierFilters() {
		assertEquals(List.of("plant3"), plantList("", "plant3", "", "", ""));
		// Filters combine, so a supplier code of S200 or a supplier name of Name of S100 narrows
		// the SUPPLIER list to a single user.
		assertEquals(List.of("sup1", "sup3"), plantList("", "", "SUPPLIER", "", ""));
		assertEquals(List.of("sup3"), plantList("", "", "SUPPLIER", "S200", ""));
		assertEquals(List.of("sup1"), plantList("", "", "SUPPLIER", "", "Name of S100"));
		// The literal undefined, like the empty string, switches every filter off, so all six
		// visible users come back.
		assertEquals(6, plantList("undefined", "undefined", "undefined", "undefined", "undefined").size());
		// new String() gives distinct empty strings, so the service must compare filters by
		// content, not by identity.
		assertEquals(6, plantList(new String(), new String(), new String(), new String(), new String()).size());
	}

	@Test
	void supplierUserSeesOnlyItsOwnSuppliersUsers() {
		// The supplier view passes S100 as the viewer's supplier, and only other S100 users
		// appear, whatever their approval mails.
		Map<String, UserManagementDomain> list = byId(service.getAllUserDetails("supplier", "sup1", "S100", "", "", "", "", ""));
		assertEquals(List.of("sup2", "sup4"), list.keySet().stream().sorted().toList());
		// sup4 reads INACTIVE even though level one is approved, and its pending level is still
		// L2.
		assertEquals(List.of("PENDING", "INACTIVE"), List.of(list.get("sup2").getStatus(), list.get("sup4").getStatus()));
		assertEquals(List.of("L1_APPROVAL_PENDING", "L2_APPROVAL_PENDING"),
				List.of(list.get("sup2").getPendingApprovalLevel(), list.get("sup4").getPendingApprovalLevel()));
		assertEquals(List.of(), list.values().stream().filter(user -> user.getAnswer() != null).map(UserManagementDomain::getUserId).toList());
		assertEquals(List.of("sup2", "sup4"), supplierList("", "S100", "Name of S100"));
		// A supplier code filter naming another supplier empties the list instead of widening the
		// view.
		assertEquals(List.of(), supplierList("", "S200", ""));
		assertEquals(List.of("sup4"), supplierList("inactive", "", ""));
		assertEquals(List.of("sup2"), supplierList("pending", "", ""));
		assertEquals(List.of("sup2", "sup4"), supplierList(new String(), new String(), new String()));
		// No S100 user is declined, so the decline filter returns nothing.
		assertEquals(List.of(), supplierList("decline", "S100", ""));
	}

	/**
	 * Seeds a non-admin user, overwrites its approval flags, and adds an APPROVAL_DETAILS row
	 * whose level two and decline timestamps exist only when the flags ask for them.
	 */
	private void user(String userId, String userType, String supplierCode, int active, String approver, int approval1, int approval2,
			boolean approval2Mailed, boolean declined, String l1CheckedBy, String l2CheckedBy, String declinedBy) {
		insertUser(userId, userType, supplierCode, active, approver, "NO");
		jdbc.update("UPDATE USER_DETAILS SET APPROVAL_STATUS_1 = ?, APPROVAL_STATUS_2 = ? WHERE USER_ID = ?", approval1, approval2, userId);
		// MariaDB's IF picks between a fixed timestamp and NULL, so the booleans decide which
		// sent-on columns are filled.
		jdbc.update("INSERT INTO APPROVAL_DETAILS (USER_ID, REGISTRATION_EMAIL_SENT_ON, APPROVAL1_EMAIL_SENT_ON, APPROVAL2_EMAIL_SENT_ON,"
				+ " DECLINED_EMAIL_SENT_ON, L1_CHECKED_BY, L2_CHECKED_BY, DECLINED_BY) VALUES (?, '2026-01-01 10:00:00', '2026-01-02 10:00:00',"
				+ " IF(?, '2026-01-03 10:00:00', NULL), IF(?, '2026-01-04 10:00:00', NULL), ?, ?, ?)",
				userId, approval2Mailed, declined, l1CheckedBy, l2CheckedBy, declinedBy);
	}

	/**
	 * Always viewed by plant1, with an empty supplier argument.
	 */
	private List<String> plantList(String status, String userId, String userType, String supplierCode, String supplierName) {
		return ids(service.getAllUserDetails("plant", "plant1", "", status, userId, userType, supplierCode, supplierName));
	}

	private List<String> supplierList(String status, String supplierCode, String supplierName) {
		return ids(service.getAllUserDetails("supplier", "sup1", "S100", status, "", "", supplierCode, supplierName));
	}

	/**
	 * Sorting makes the comparisons ignore the order in which the service returns rows.
	 */
	private static List<String> ids(List<UserManagementDomain> list) {
		return list.stream().map(UserManagementDomain::getUserId).sorted().toList();
	}

	/**
	 * toMap throws on duplicate ids, so any user listed twice fails the test.
	 */
	private static Map<String, UserManagementDomain> byId(List<UserManagementDomain> list) {
		return list.stream().collect(Collectors.toMap(UserManagementDomain::getUserId, Function.identity()));
	}
}
