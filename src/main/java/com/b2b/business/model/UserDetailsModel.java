/*
 * Maps the USER_DETAILS table through JPA, one entity per account, keyed by a database-generated
 * ID. The business user id is held separately in USER_ID, and every finder and update in the
 * repository goes by that column.
 */
package com.b2b.business.model;

import java.time.LocalDateTime;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "USER_DETAILS")
public class UserDetailsModel {

	/**
	 * IDENTITY leaves the key to the database, so id stays null until the entity is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	/**
	 * No unique constraint is declared here, and the repository's single-entity finders fail if
	 * several rows share a user id.
	 */
	@Column(name = "USER_ID")
	private String userId;

	@Column(name = "USER_TYPE")
	private String userType;

	@Column(name = "DEPT")
	private String dept;

	@Column(name = "EMAIL_ID")
	private String emailId;

	/**
	 * Holds the BCrypt hash, not the plain password; the tests seed it through the encoder bean.
	 */
	@Column(name = "PASSWORD")
	private String password;

	@Column(name = "PHONE_NUMBER")
	private String number;

	@Column(name = "SUPPLIER_CD")
	private String supplierCode;

	@Column(name = "SUPPLIER_NAME")
	private String supplierName;

	@Column(name = "USER_NAME")
	private String userName;

	/**
	 * The forgot-password update sets this to 1, and a password reset sets it back to 0.
	 */
	@Column(name = "TEMP_PWD_FLAG")
	private Boolean tempPwdFlag;

	@Column(name = "SECURITY_QUS")
	private String securityQuestion;

	@Column(name = "SECURITY_ANS")
	private String securityAnswer;

	@Column(name = "APPROVAL_STATUS_1")
	private Boolean approvalStatus1;

	@Column(name = "APPROVAL_STATUS_2")
	private Boolean approvalStatus2;

	@Column(name = "LAST_LOGIN")
	private LocalDateTime lastLogin;

	@Column(name = "CREATED_ON")
	private LocalDateTime createdOn;

	@Column(name = "UPDATED_ON")
	private LocalDateTime updatedOn;

	/**
	 * Stored as an integer; the tests use 1 for active and 0 for inactive, and login refuses
	 * inactive users.
	 */
	@Column(name = "ACTIVE")
	private Integer active;

	/**
	 * Holds YES or NO in the tests; the supplier admin count matches only the exact text YES.
	 */
	@Column(name = "ADMIN")
	private String admin;
}
