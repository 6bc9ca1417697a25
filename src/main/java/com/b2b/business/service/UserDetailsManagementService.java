/*
 * Declares the user account operations: user id checks, project access, login with a token,
 * password reset and forgot-password, profile and admin edits, the filtered user management list,
 * and supplier admin counts. The raw Map results carry keys such as status, msg, token and user,
 * as the tests read them.
 */
package com.b2b.business.service;

import com.b2b.business.domain.UserManagementDomain;
import com.b2b.business.model.UserDetailsModel;

import java.util.List;
import java.util.Map;

public interface UserDetailsManagementService {

	boolean isUserIdDuplicate(String userId);

	Boolean getProjectAccessDetailsByUserId(String userId, String projectName);

	Boolean resetPassword(String userId, String password);

	String encryptPassword(String password);

	String otpGenerationForEmailVal(String email);

	Map getLoggedInUserDetails(String userId);

	/**
	 * In the list tests, empty strings and the literal undefined switch a filter off, and
	 * loggedInUserType chooses between the plant and supplier views.
	 */
	List<UserManagementDomain> getAllUserDetails(String loggedInUserType, String loggedInUserId, String supplier, String status, String userId, String userType, String supplierCode, String supplierName);

	String updateEditedUserDetails(UserManagementDomain editedData, String editedBy);

	Integer checkSupplierAdminExists(String supplierCode);

	String forgotPassword(UserDetailsModel model);

	String updateUserProfile(UserDetailsModel editedData);

	Map checkLoggedInUserDetails(String userId, String password);
}
