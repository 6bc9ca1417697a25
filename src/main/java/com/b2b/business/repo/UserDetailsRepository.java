/*
 * Reads and updates USER_DETAILS and checks PROJECT_ACCESS for the user service. Derived queries
 * and JPQL go through the entity mapping, while the native statements name table columns directly,
 * so they must change with the schema. Each @Modifying update runs in its own transaction and
 * writes straight to the database, so entities already loaded in the same persistence context do
 * not see the change.
 */
package com.b2b.business.repo;

import com.b2b.business.model.UserDetailsModel;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface UserDetailsRepository extends JpaRepository<UserDetailsModel, Long> {

	boolean existsByUserId(String userId);

	/**
	 * Despite the name, it returns a single entity: null when no row matches, and Spring Data
	 * throws when several rows share the user id.
	 */
	UserDetailsModel findAllByUserId(String userId);

	@Query("SELECT u FROM UserDetailsModel u WHERE u.userId = :userId")
	UserDetailsModel getLoggedInUserDetails(String userId);

	/**
	 * Returns the user id when a TMS row exists and null otherwise; the four project queries
	 * differ only in the project literal, and a duplicated row for one project makes the
	 * single-result query fail.
	 */
	@Query(value = "SELECT USER_ID FROM PROJECT_ACCESS WHERE USER_ID = :userId AND PROJECT = 'TMS'", nativeQuery = true)
	String findTmsUserDetails(String userId);

	@Query(value = "SELECT USER_ID FROM PROJECT_ACCESS WHERE USER_ID = :userId AND PROJECT = 'PTTS'", nativeQuery = true)
	String findPttsUserDetails(String userId);

	@Query(value = "SELECT USER_ID FROM PROJECT_ACCESS WHERE USER_ID = :userId AND PROJECT = 'NRS'", nativeQuery = true)
	String findNrsUserDetails(String userId);

	@Query(value = "SELECT USER_ID FROM PROJECT_ACCESS WHERE USER_ID = :userId AND PROJECT = 'SDPR'", nativeQuery = true)
	String findSdprUserDetails(String userId);

	/**
	 * Clears TEMP_PWD_FLAG together with writing the new hash, and leaves UPDATED_ON unchanged.
	 */
	@Modifying
	@Transactional
	@Query(value = "UPDATE USER_DETAILS SET PASSWORD = :password, TEMP_PWD_FLAG = 0 WHERE USER_ID = :userId", nativeQuery = true)
	void updatePassword(String userId, String password);

	/**
	 * Sets TEMP_PWD_FLAG to 1 so the stored password counts as temporary; updatedOn is handed to
	 * the native statement as a string.
	 */
	@Modifying
	@Transactional
	@Query(value = "UPDATE USER_DETAILS SET PASSWORD = :password, TEMP_PWD_FLAG = 1, UPDATED_ON = :updatedOn WHERE USER_ID = :userId", nativeQuery = true)
	void updateForgotPassword(String password, String userId, String updatedOn);

	/**
	 * Returns the number of rows changed; for an unknown user id this is 0, and the admin-edit
	 * test then expects a no-update message.
	 */
	@Modifying
	@Transactional
	@Query(value = "UPDATE USER_DETAILS SET EMAIL_ID = :emailId, ACTIVE = :active, ADMIN = :admin, UPDATED_ON = :updatedOn WHERE USER_ID = :userId", nativeQuery = true)
	int updateEditedUserDetails(String emailId, int active, String userId, String admin, String updatedOn);

	@Modifying
	@Transactional
	@Query(value = "UPDATE USER_DETAILS SET USER_NAME = :userName, EMAIL_ID = :emailId, SECURITY_QUS = :securityQuestion, SECURITY_ANS = :securityAnswer, UPDATED_ON = :updatedOn WHERE USER_ID = :userId", nativeQuery = true)
	void updateUserProfile(String userName, String emailId, String securityQuestion, String securityAnswer, String updatedOn, String userId);

	/**
	 * COUNT(*) always yields a row, so an unknown or empty supplier code gives 0 rather than null.
	 */
	@Query(value = "SELECT COUNT(*) FROM USER_DETAILS WHERE SUPPLIER_CD = :supplierCode AND ADMIN = 'YES'", nativeQuery = true)
	Integer getSupplierAdminCount(String supplierCode);

	/**
	 * This projection and the next two return null when no row has the user id.
	 */
	@Query("SELECT u.userType FROM UserDetailsModel u WHERE u.userId = :userId")
	String getUserType(String userId);

	@Query("SELECT u.userName FROM UserDetailsModel u WHERE u.userId = :userId")
	String getUserName(String userId);

	@Query("SELECT u.admin FROM UserDetailsModel u WHERE u.userId = :userId")
	String getAdminStatus(String userId);
}
