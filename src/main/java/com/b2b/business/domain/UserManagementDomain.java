/*
 * Carries one row of the user management list: account facts together with approval flags,
 * approvers and derived status labels; Lombok @Data supplies accessors, equals and toString.
 */
package com.b2b.business.domain;

import java.sql.Timestamp;

import lombok.Data;

@Data
public class UserManagementDomain {

	private String userId;
	private String userName;
	private String userType;
	private String admin;
	private Boolean activeStatus;
	private String dept;
	private String emailId;
	private String number;
	private String supplierCode;
	private String supplierName;
	private String approver;
	private String question;
	/**
	 * The list tests expect this to be null on every returned row.
	 */
	private String answer;
	private Boolean approvalStatus1;
	private Boolean approvalStatus2;
	private Timestamp lastLoginDate;
	private Timestamp registeredOn;
	private Timestamp updatedon;
	private String firstApprovalBy;
	private String secondApprovalBy;
	/**
	 * The list tests expect labels such as L1_APPROVAL_PENDING, L2_APPROVAL_PENDING or APPROVED
	 * here.
	 */
	private String pendingApprovalLevel;
	private String overallStatus;
	private String status;
	private String declinedBy;
}
