/*
 * Implements the user-management service: login checks, per-project access flags, password reset
 * and forgot-password handling, profile edits, a filtered user listing, and the HTML emails sent
 * at each registration step. Stored user data is reached through the injected repository for fixed
 * operations, and through the entity manager for native SQL built at run time. Passwords are
 * always hashed with the BCrypt encoder before they are stored. Login issues a token through
 * JwtUtil only after the hash matches and the account is active. Email text is assembled here and
 * handed to EmailServiceImpl for delivery.
 */
package com.b2b.business.service.imp;

import com.b2b.business.config.JwtUtil;
import com.b2b.business.domain.UserManagementDomain;
import com.b2b.business.model.UserDetailsModel;
import com.b2b.business.repo.UserDetailsRepository;
import com.b2b.business.service.UserDetailsManagementService;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.Query;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * Spring keeps one shared instance of this bean, so each synchronized method locks that single
 * object and runs for only one caller at a time across all requests.
 */
@Service
public class UserDetailsServiceImpl implements UserDetailsManagementService {

    /**
     * Source of the fixed queries and updates: duplicate checks, per-project lookups, password and
     * profile updates, and login details.
     */
    @Autowired
	private UserDetailsRepository repository;

    /**
     * Produces a salted hash for every password written by this class and checks login attempts
     * against the stored hash.
     */
    @Autowired
	private BCryptPasswordEncoder passwordEncoder;

	/**
	 * Delivery of every email composed here; the three send methods used take either a recipient
	 * list, a single address, or an address string plus cc.
	 */
	@Autowired
	private EmailServiceImpl emailServiceImpl;

	/**
	 * Only used to create a token after a successful login.
	 */
	@Autowired
	private JwtUtil jwtUtil;

	/**
	 * Runs the native SQL in getAllUserDetails and forgotPassword, where the WHERE clause or the
	 * selected columns differ from the repository's fixed queries.
	 */
	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * Alphabet for generated temporary passwords: 26 upper-case letters, 26 lower-case letters, 10
	 * digits and 8 symbols, for 70 characters in all.
	 */
	private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*";
	/**
	 * With 70 possible characters at each of 8 positions there are 70^8, about 5.76e14, possible
	 * temporary passwords.
	 */
	private static final int PASSWORD_LENGTH = 8;
	
	@Override
	public boolean isUserIdDuplicate(String userId) {
		// Returns true when a stored row already has this user id; callers can use it before
		// registering a new id.
		return repository.existsByUserId(userId);
	}

	@Override
	public synchronized  Boolean getProjectAccessDetailsByUserId(String userId,String projectName) {
		Boolean flag = false;
		if (projectName.equals("TMS")) {
			String user = repository.findTmsUserDetails(userId);

			if(user!=null && !user.isEmpty()) {
				flag = true;
			}else {
				flag = false;
			}
		} else if (projectName.equals("PTTS")) {
			String user= repository.findPttsUserDetails(userId);
			if(user!=null && !user.isEmpty()) {
				flag = true;
			}else {
				flag = false;
			}
		} else if (projectName.equals("NRS")) {
			String user = repository.findNrsUserDetails(userId);

			if(user!=null && !user.isEmpty()) {
				flag = true;
			}else {
				flag = false;
			}
		} else if (projectName.equals("SDPR")) {
			String user = repository.findSdprUserDetails(userId);
			if(user!=null && !user.isEmpty()) {
				flag = true;
			}else {
				flag = false;
			}
		}

		return flag;
	}

	@Override
	public Boolean resetPassword(String userId, String password) {
		// The plain password is hashed before it is stored. The method returns true whether or not
		// the update matched a row.
		repository.updatePassword(userId,passwordEncoder.encode(password));
		return true;
	}

	@Override
	public String encryptPassword(String password) {
		// BCrypt adds a fresh random salt to each hash, so hashing the same password twice gives
		// two different strings; compare with matches, never by string equality.
		return passwordEncoder.encode(password);
	}

	@Override
	public String otpGenerationForEmailVal(String email) {
		// nextInt(999999) gives 0 to 999998, and the six-zero pattern pads it to six digits; for
		// example 42 becomes "000042" and 123456 stays "123456".
		String otp = new DecimalFormat("000000").format(new SecureRandom().nextInt(999999));

		String sub="B2B user id registration - Email Validation";
		String emailBody ="Dear User,\n<p> Please use below OTP to validate your email </p>\n"
				+ "<p> OTP: "+otp+"</p>\n<p> This OTP is valid only for 10 minutes.</p> ";

		// sendEmail takes a list of recipients, so the single address is wrapped in a one-element
		// list.
		List<String> emails = Arrays.asList(email);

		emailServiceImpl.sendEmail(sub, emailBody, emails);

		// The OTP is returned so the caller can store it and compare it later; nothing in this
		// method records it.
		return otp;
	}


	/**
	 * Expects the keys userId, name and email in obj, plus supplierCode and supplierName for
	 * suppliers. A missing key is concatenated as the text "null". userType must be non-null; any
	 * value other than "supplier" (case-insensitive) gets the shorter body without supplier
	 * details.
	 */
	public void triggerApprova1Email(Map<String, String> obj, List<String> emails, String userType) {

		String sub="B2B user id registration - Approval Request";
		String emailBody ="";
		if( userType.toLowerCase().equals("supplier") ) {
			emailBody ="Dear User,\n<p> The below user is registered in b2B and waiting for your approval </p>\n\n"
					+ "\n<p> USER ID : "+obj.get("userId")+" </p>\n"
					+ "<p> NAME : "+obj.get("name")+" </p>\n"
					+ "<p> EMAIL : "+obj.get("email")+" </p>\n"
					+ "<p> SUPPLIER CODE : "+obj.get("supplierCode")+"</p>\n"
					+ "<p> SUPPLIER NAME :  "+obj.get("supplierName")+"</p>"

					+ "<a href='https://portal.example/b2b/#/login' style='color: blue; text-decoration: underline;'>b2b login link</a>";

		}
		else {
			emailBody ="Dear User,\n<p> The below user is registered in b2B and waiting for your approval </p>\n\n"
					+ "\n<p> USER ID : "+obj.get("userId")+" </p>\n"
					+ "<p> NAME : "+obj.get("name")+" </p>\n"
					+ "<p> EMAIL : "+obj.get("email")+" </p>"
					+"<a href='https://portal.example/b2b/#/login' style='color: blue; text-decoration: underline;'>b2b login link</a>";
		}

		emailServiceImpl.sendEmail(sub, emailBody, emails);
	}

	/**
	 * Expects the same keys as the supplier version of the first approval email, plus
	 * approval1Name and approvalDate. All recipients in the list receive one message.
	 */
	public void triggerApprova2Email(Map<String, String> obj, List<String> emails) {

		String sub="B2B User Registration- Approval Request";
		String emailBody ="Dear User,\n<p> Registration request  is Received for next level approval with the below details. </p>\n\n"
				+ "\n<p> USER ID : "+obj.get("userId")+" </p>\n"
				+ "<p> NAME : "+obj.get("name")+" </p>\n"
				+ "<p> EMAIL : "+obj.get("email")+" </p>\n"
				+ "<p> SUPPLIER CODE : "+obj.get("supplierCode")+"</p>\n"
				+ "<p> SUPPLIER NAME :  "+obj.get("supplierName")+"</p>"
				+ "\n<p> FIRST APPROVED BY : "+obj.get("approval1Name")+"</p>"
				+ "\n<p> APPROVAL DATE :  "+obj.get("approvalDate")+"</p>"
				+ "<a href='https://portal.example/b2b/#/login' style='color: blue; text-decoration: underline;'>b2b login link</a>";

		emailServiceImpl.sendEmail(sub, emailBody, emails);
	}

	/**
	 * The decline email goes to the emails string with a cc string; the body includes the approver
	 * id and the remarks text as given.
	 */
	public void declineMail(String userId, String emails, String cc, String remarks, String approverId) {

		String sub="B2B User Registration";
		String emailBody ="Dear User,\n<p> Your User Id registration is declined</p> \n"
				+ "<p> Declined By: "+approverId+" </p>\nRemarks: "+remarks;

		emailServiceImpl.sendDeclineEmail(sub, emailBody, emails,cc);
	}


	/**
	 * Sent when registration completes. Only the email key of obj is read, and it gives the single
	 * recipient; the user id and plain password are written into the HTML table.
	 */
	public void triggerTempPwdMail(Map<String, String> obj,String userId, String password) {

		String sub="B2B User Registration - Completed";

		System.out.println("userId:"+userId);
		System.out.println("tempory mail:"+obj.get("email"));

		String emailBody = "<html><body style='font-family: Arial, sans-serif;'>" +
				"<p>Your Registration request is completed, Kindly login with below user id and initial password.</p>" +
				"<table>" +
				"<tr><td><b>UserId:</b></td><td>" + userId + "</td></tr>" +
				"<tr><td><b>Initial Password:</b></td><td>" + password + "</td></tr>" +
				"</table>" +
				"<p style='color: red;'><b>Note:</b> After first login, please reset the password</p>" +
				"<a href='https://portal.example/b2b/#/login' style='color: blue; text-decoration: underline;'>b2b login link</a>" +
				"</body></html>";

		emailServiceImpl.sendTempPwdmail(sub, emailBody, obj.get("email"));
	}
	

	/**
	 * Same layout as the registration-complete email, but its subject and wording refer to a
	 * temporary password; forgotPassword calls it with a freshly generated password.
	 */
	public void triggerPasswordForForgot(Map<String, String> obj,String userId, String password) {

		String sub="B2B User Registration - Temporary Password";

		System.out.println("userId:"+userId);
		System.out.println("tempory mail:"+obj.get("email"));

		String emailBody = "<html><body style='font-family: Arial, sans-serif;'>" +
				"<p>Please find the temporary password below, kindly login with below user id and temporary password.</p>" +
				"<table>" +
				"<tr><td><b>UserId:</b></td><td>" + userId + "</td></tr>" +
				"<tr><td><b>Temporary Password:</b></td><td>" + password + "</td></tr>" +
				"</table>" +
				"<p style='color: red;'><b>Note:</b> After login, please reset the password</p>" +
				"<a href='https://portal.example/b2b/#/login' style='color: blue; text-decoration: underline;'>b2b login link</a>" +
				"</body></html>";

		emailServiceImpl.sendTempPwdmail(sub, emailBody, obj.get("email"));
	}
	
	
	
	/**
	 * A third temporary-password email with the registration-complete subject and shorter wording;
	 * it also reads only the email key of obj.
	 */
	public void triggerTempPassword(Map<String, String> obj,String userId, String password) {

		String sub="B2B User Registration - Completed";

		System.out.println("tempory mail:"+obj.get("email"));

		String emailBody = "<html><body style='font-family: Arial, sans-serif;'>" +
				"<p>Please find the temporary password below</p>" +
				"<table>" +
				"<tr><td><b>UserId:</b></td><td>" + userId + "</td></tr>" +
				"<tr><td><b>Password:</b></td><td>" + password + "</td></tr>" +
				"</table>" +
				"<p style='color: red;'><b>Note:</b> After login, please reset the password</p>" +
				"<a href='https://portal.example/b2b/#/login' style='color: blue; text-decoration: underline;'>b2b login link</a>" +
				"</body></html>";

		emailServiceImpl.sendTempPwdmail(sub, emailBody, obj.get("email"));
	}


	@Override
	public synchronized Map getLoggedInUserDetails(String userId) {
		Map<String, Object> obj = new HashMap<>();
		// All four project lookups run before the profile read, and each is tested the same way as
		// in getProjectAccessDetailsByUserId.
		String tmsUser = repository.findTmsUserDetails(userId);

		String pttsUser= repository.findPttsUserDetails(userId);
		String nrsUser = repository.findNrsUserDetails(userId);
		String sdprUser = repository.findSdprUserDetails(userId);

		UserDetailsModel userModel = repository.getLoggedInUserDetails(userId);
		// Fields are copied one by one into a new model. The password is not among them, so the
		// returned user carries no password hash.
		UserDetailsModel newModel = new UserDetailsModel();
		newModel.setUserId(userModel.getUserId());
		newModel.setUserType(userModel.getUserType());
		newModel.setDept(userModel.getDept());
		newModel.setEmailId(userModel.getEmailId());
		newModel.setNumber(userModel.getNumber());
		newModel.setSupplierCode(userModel.getSupplierCode());
		newModel.setSupplierName(userModel.getSupplierName());
		newModel.setUserName(userModel.getUserName());
		newModel.setSecurityQuestion(userModel.getSecurityQuestion());
		newModel.setSecurityAnswer(userModel.getSecurityAnswer());
		newModel.setTempPwdFlag(userModel.getTempPwdFlag());
		newModel.setApprovalStatus1(userModel.getApprovalStatus1());
		newModel.setApprovalStatus2(userModel.getApprovalStatus2());
		newModel.setLastLogin(userModel.getLastLogin());
		newModel.setCreatedOn(userModel.getCreatedOn());
		newModel.setUpdatedOn(userModel.getUpdatedOn());
		newModel.setActive(userModel.getActive());
		newModel.setAdmin(userModel.getAdmin());

		if(newModel!=null) {
			obj.put("user", newModel );
		}else {
			obj.put("user","");
		}

		if(tmsUser!=null && !tmsUser.isEmpty()) {
			obj.put("tmsUser", true );
		}else {
			obj.put("tmsUser", false );
		}
		if(pttsUser!=null && !pttsUser.isEmpty()) {
			obj.put("pttsUser", true );
		}else {
			obj.put("pttsUser", false );
		}
		if(nrsUser!=null && !nrsUser.isEmpty()) {
			obj.put("nrsUser", true );
		}else {
			obj.put("nrsUser", false );
		}
		if(sdprUser!=null && !sdprUser.isEmpty()) {
			obj.put("sdprUser", true );
		}else {
			obj.put("sdprUser", false );
		}

		return obj;
	}

	/**
	 * Unlike otpGenerationForEmailVal, the OTP comes from the caller, and the single address goes
	 * through sendTempPwdmail instead of the list-based sendEmail.
	 */
	public void triggerMailForOTPGeneration(String mail,String otp) {
		String sub="B2B User Registration - EMail Validation";

		String emailBody ="Dear User,\n<p>Please find the OTP below For Email Validation</p>"
				+ "<p> OTP :  "+otp+"</p>\n<p> This OTP is valid only for 10 minutes.</p> ";
		emailServiceImpl.sendTempPwdmail(sub, emailBody, mail);
	}
	
	
	@Override
	public synchronized List<UserManagementDomain> getAllUserDetails(String loggedInUserType,String loggedInUserId,String supplier,String status,String userId, String userType,String supplierCode,String supplierName) {
		List<UserManagementDomain> finalResult = new ArrayList<>();
		System.out.println("supplier:"+supplier);

		// CASE FOR PLANT USER
		if(loggedInUserType.toLowerCase().equals("plant")) {
			System.out.println("userId:"+userId);
			// SELECT * returns the USER_DETAILS columns, then the APPROVAL_DETAILS columns, then
			// the CASE columns appended after them. The row mapping below reads them by position,
			// so a change in either table's column order shifts every index.
			String plantUsersQry = "\tSELECT *,\tcase when APPROVAL_STATUS_1=0 THEN 'APPROVAL_PENDING' \r\n"
					+ "\t\t\t\t\t\tWHEN APPROVAL_STATUS_1=1 THEN 'APRROVED' END AS 'APPROVAL_STATUS',\r\n"
					+ "\t\t\t\tCASE  WHEN U.APPROVAL_STATUS_1 = 1 THEN A.L1_CHECKED_BY\r\n"
					+ "\t\t\t\t\t\t\tELSE '' END AS 'L1_CHECKED_BY',\t\t\t\t\t\t\r\n"
					+ "\t\t\t\tCASE WHEN (U.APPROVAL_STATUS_1=0 AND  (APPROVER = 'NO' AND (A.DECLINED_EMAIL_SENT_ON IS NULL OR A.DECLINED_EMAIL_SENT_ON='' )) ) THEN 'PENDING'\r\n"
					+ "\t\t\t\t\tWHEN (U.APPROVER='YES' AND U.ACTIVE=1 AND (A.DECLINED_EMAIL_SENT_ON IS NULL OR A.DECLINED_EMAIL_SENT_ON= '')) THEN 'ACTIVE'\r\n"
					+ "WHEN (A.DECLINED_EMAIL_SENT_ON!='' OR A.DECLINED_EMAIL_SENT_ON IS NOT NULL) THEN 'DECLINED' \r\n"
					+ "\t\t\t\t\t WHEN U.ACTIVE=0 THEN 'INACTIVE' END AS 'STATUS',\r\n"
					+ " CASE WHEN (A.DECLINED_EMAIL_SENT_ON IS NOT NULL OR A.DECLINED_EMAIL_SENT_ON != '') THEN A.L1_CHECKED_BY  ELSE '' END AS 'L1_CHECKED_BY' \r\n"
					+ "\t\t\tFROM USER_DETAILS U\r\n"
					+ "\t\t\tinner join APPROVAL_DETAILS A ON U.USER_ID=A.USER_ID WHERE USER_TYPE='PLANT' AND U.USER_ID != :loggedInUserId";
			String clause = "";
			// Recognised status values, ignoring case, are pending, active, inactive and decline;
			// any other value adds no condition. Each condition repeats the meaning of the
			// computed STATUS label for that state.
			if(!"".equals(status) && status!=null && !status.equals("undefined") && (plantUsersQry!="")) {
				if(status.toLowerCase().equals("pending")) {
					clause =  " AND " + clause + " U.APPROVAL_STATUS_1=0 AND (U.APPROVER = 'NO' AND (A.DECLINED_EMAIL_SENT_ON IS NULL OR A.DECLINED_EMAIL_SENT_ON='' ))";

				}else if(status.toLowerCase().equals("active")) {
					clause = " AND " + clause + " U.APPROVER='YES' AND U.ACTIVE=1 AND (U.APPROVAL_STATUS_1=1  AND (A.DECLINED_EMAIL_SENT_ON = '' OR A.DECLINED_EMAIL_SENT_ON IS NULL))";
				}else if(status.toLowerCase().equals("inactive")) {
					clause = " AND " + clause + " U.ACTIVE=0 AND U.APPROVER='YES' AND (A.DECLINED_EMAIL_SENT_ON = '' OR A.DECLINED_EMAIL_SENT_ON IS NULL)";
				}
				else if(status.toLowerCase().equals("decline")) {
					clause = " AND " + clause + " (APPROVER = 'NO' AND (A.DECLINED_EMAIL_SENT_ON IS NOT NULL AND A.DECLINED_EMAIL_SENT_ON!=''))";
				}
			}

			// User type and user id are added as named parameters, not concatenated text, so their
			// values are bound by the query and never become part of the SQL.
			if(!"".equals(userType) && userType!=null && !userType.equals("undefined") && (plantUsersQry!="")){
				clause = clause + " AND  U.USER_TYPE=:userType";
			}
			if(!"".equals(userId) && userId!=null && !userId.equals("undefined") && (plantUsersQry!="")) {
				clause = clause + " AND U.USER_ID=:userId";
			}

			// clause stays the empty literal unless a filter was added, so the base query runs
			// unchanged when no filter applies.
			if(clause !="") {
				plantUsersQry = plantUsersQry + clause;
			}

			System.out.println(plantUsersQry);

			// bind only the parameters that ended up in the query
			Query plantQuery = entityManager.createNativeQuery(plantUsersQry);
			// loggedInUserId is always in the base query, so it is always bound. The optional
			// names are bound only when their placeholder is in the SQL, because JPA rejects
			// setting a parameter the query does not declare and fails on a declared one left
			// unbound.
			plantQuery.setParameter("loggedInUserId", loggedInUserId);
			if(plantUsersQry.contains(":userType")) {
				plantQuery.setParameter("userType", userType);
			}
			if(plantUsersQry.contains(":userId")) {
				plantQuery.setParameter("userId", userId);
			}
			// A native query with several columns returns each row as an Object array in select
			// order.
			List<Object[]> plantResult =  plantQuery.getResultList();
			System.out.println("check");
			// An empty result adds nothing, so the supplier query below still runs and its rows
			// are appended.
			if(plantResult.size()>0) {
				for(Object[] res : plantResult) {
					System.out.println("inside");

					UserManagementDomain domain = new UserManagementDomain();
					// User id is set without a null check; every other field is set only when its
					// column is non-null, so absent values keep the domain object's defaults.
					domain.setUserId((String) res[2]);
					if((String) res[9]!=null ) {
						domain.setUserName((String) res[9]);
					}
					if((String) res[1]!=null) {
						domain.setUserType((String) res[1]);
					}
					if((String) res[22]!=null) {
						domain.setAdmin((String) res[22]);
					}

					// Boolean and Timestamp casts depend on the driver returning those types for
					// the active, approval-status and date columns.
					if((Boolean) res[20]!=null) {
						domain.setActiveStatus((Boolean) res[20]);
					}
					if((String) res[3]!=null) {
						domain.setDept((String) res[3]);
					}
					if((String) res[4]!=null) {
						domain.setEmailId((String) res[4]);
					}
					if((String) res[6]!=null) {
						domain.setNumber((String) res[6]);
					}
					if((String) res[7]!=null) {
						domain.setSupplierCode((String) res[7]);
					}
					if((String) res[8]!=null) {
						domain.setSupplierName((String) res[8]);
					}
					if((String) res[11]!=null) {
						domain.setApprover((String) res[11]);
					}
					if((String) res[12]!=null) {
						domain.setQuestion((String) res[12]);
					}

					if((Boolean) res[15]!=null) {
						domain.setApprovalStatus1((Boolean) res[15]);
					}
					if((Boolean) res[16]!=null) {
						domain.setApprovalStatus2((Boolean) res[16]);
					}

					if((Timestamp) res[17]!=null) {
						domain.setLastLoginDate((Timestamp) res[17]);
					}
					if((Timestamp ) res[18]!=null) {
						domain.setRegisteredOn((Timestamp) res[18]);
					}
					if((Timestamp)  res[19]!=null) {
						domain.setUpdatedon((Timestamp) res[19]);
					}
					/*Additional Fields*/
					if((String) res[33]!=null) {
						domain.setFirstApprovalBy((String) res[33]);
					}
					if((String) res[34]!=null) {
						domain.setSecondApprovalBy((String) res[34]);
					}
					if((String) res[35]!=null) {
						domain.setPendingApprovalLevel((String) res[35]);
					}
					if((String) res[36]!=null) {
						domain.setOverallStatus((String) res[36]);
					}
					if((String) res[38]!=null) {
						domain.setStatus((String) res[38]);
					}
					if((String) res[35]!=null) {
						domain.setDeclinedBy((String) res[35]);
					}


					// Plant rows are added first, so in the plant branch they come before supplier
					// rows in the returned list.
					finalResult.add(domain);
				}
			}			
			/*QUERY TO FETCH SUPPLIER USERS FOR PLANT LOGGED IN*/

			System.out.println("status:"+status);

			// For a plant caller, supplier users are limited to rows with a supplier code and a
			// non-null APPROVAL2_EMAIL_SENT_ON, plus the registration-email and L1_CHECKED_BY
			// condition. This query also appends APPROVAL_LEVEL, L2_CHECKED_BY and DECLINED_BY, so
			// the computed columns sit at different positions than in the plant query.
			String supplierUsersQry = "\t\t\tSELECT *,\tcase when (APPROVAL_STATUS_1=0 AND APPROVAL_STATUS_2=0) THEN 'L1_APPROVAL_PENDING' \r\n"
					+ "\t\t\t\t\t\tWHEN (APPROVAL_STATUS_1=1 AND APPROVAL_STATUS_2=0) THEN 'L2_APPROVAL_PENDING' WHEN (APPROVAL_STATUS_1=0 AND APPROVAL_STATUS_2=1) THEN 'APPROVED' END AS 'APPROVAL_LEVEL',\r\n"
					+ "\t\t\t\tCASE  WHEN U.APPROVAL_STATUS_1 = 1 THEN A.L1_CHECKED_BY\r\n"
					+ "\t\t\t\t\t\t\tELSE '' END AS 'L1_CHECKED_BY',\r\n"
					+ "\t\t\t\tCASE  WHEN (U.APPROVAL_STATUS_1=1 AND U.APPROVAL_STATUS_2 = 1) THEN A.L2_CHECKED_BY\r\n"
					+ "\t\t\t\t\t\t\tELSE '' END AS 'L2_CHECKED_BY',\t\t\t\t\t\t\t\r\n"
					+ "\t\t\t\tCASE WHEN (U.APPROVAL_STATUS_2=0 AND  (APPROVER = 'NO' AND (A.DECLINED_EMAIL_SENT_ON IS NULL OR A.DECLINED_EMAIL_SENT_ON='' ))) THEN 'PENDING'\r\n"
					+ "\t\t\t\t\tWHEN (U.APPROVER='YES' AND U.ACTIVE=1 AND (A.DECLINED_EMAIL_SENT_ON IS NULL OR A.DECLINED_EMAIL_SENT_ON= '')) THEN 'ACTIVE'\r\n"
					+ "WHEN (A.DECLINED_EMAIL_SENT_ON!='' OR A.DECLINED_EMAIL_SENT_ON IS NOT NULL) THEN 'DECLINED' \r\n"
					+ "\t\t\t\t\t WHEN U.ACTIVE=0 THEN 'INACTIVE' END AS 'STATUS',\r\n"
					+ " CASE WHEN ((A.DECLINED_EMAIL_SENT_ON!='' OR A.DECLINED_EMAIL_SENT_ON IS NOT NULL) AND ((A.APPROVAL1_EMAIL_SENT_ON IS NOT NULL OR A.APPROVAL1_EMAIL_SENT_ON!='') AND (A.APPROVAL1_EMAIL_SENT_ON IS NULL OR A.APPROVAL1_EMAIL_SENT_ON=''))) THEN A.L1_CHECKED_BY\r\n"
					+ "  WHEN ((A.DECLINED_EMAIL_SENT_ON!='' OR A.DECLINED_EMAIL_SENT_ON IS NOT NULL) AND ((A.APPROVAL2_EMAIL_SENT_ON IS NOT NULL OR A.APPROVAL2_EMAIL_SENT_ON!='') AND (A.APPROVAL1_EMAIL_SENT_ON IS NOT NULL OR A.APPROVAL1_EMAIL_SENT_ON!=''))) THEN A.L2_CHECKED_BY\r\n"
					+ "  WHEN ((A.DECLINED_EMAIL_SENT_ON!='' OR A.DECLINED_EMAIL_SENT_ON IS NOT NULL) AND ((A.APPROVAL2_EMAIL_SENT_ON IS NOT NULL OR A.APPROVAL2_EMAIL_SENT_ON!='') AND (A.APPROVAL1_EMAIL_SENT_ON IS NOT NULL  OR A.APPROVAL1_EMAIL_SENT_ON=''))) THEN A.L2_CHECKED_BY \r\n"
					+ "ELSE '' END AS 'DECLINED_BY' \r\n"
					+ "\t\t\tFROM USER_DETAILS U\r\n"
					+ "\t\t\tinner join APPROVAL_DETAILS A ON U.USER_ID=A.USER_ID WHERE U.USER_TYPE ='SUPPLIER' AND A.APPROVAL2_EMAIL_SENT_ON IS NOT NULL AND U.SUPPLIER_CD IS NOT NULL  AND (A.REGISTRATION_EMAIL_SENT_ON=A.APPROVAL2_EMAIL_SENT_ON OR (A.L1_CHECKED_BY IS NOT NULL OR A.L1_CHECKED_BY !='')) AND U.USER_ID !=  :loggedInUserId";

			// Built separately from the plant clause, so plant filters never reach this query.
			String clause1 = "";
			
			// The same four status words as above, but pending and active test the second approval
			// flag, because supplier users pass two approval levels.
			if(!"".equals(status) && status!=null && !status.equals("undefined") && (supplierUsersQry!="")) {
				if(status.toLowerCase().equals("pending")) {
					clause1 = clause1 + " AND  U.APPROVAL_STATUS_2=0 AND (U.APPROVER = 'NO' AND (A.DECLINED_EMAIL_SENT_ON IS NULL OR A.DECLINED_EMAIL_SENT_ON='' ))";

				}else if(status.toLowerCase().equals("active")) {
					clause1 = clause1 + " AND U.APPROVER='YES' AND U.APPROVAL_STATUS_2=1 AND U.ACTIVE=1 AND (U.APPROVAL_STATUS_2=1  AND (A.DECLINED_EMAIL_SENT_ON = '' OR A.DECLINED_EMAIL_SENT_ON IS NULL))";
				}else if(status.toLowerCase().equals("inactive")) {
					clause1 = clause1 + " AND  U.ACTIVE=0 AND U.APPROVER='YES' AND (A.DECLINED_EMAIL_SENT_ON = '' OR A.DECLINED_EMAIL_SENT_ON IS NULL)";
				}else if(status.toLowerCase().equals("decline")) {
					clause1 = " AND " + clause1 + "U.APPROVER='NO' AND (A.DECLINED_EMAIL_SENT_ON IS NOT NULL AND A.DECLINED_EMAIL_SENT_ON!='')";
				}
			}

			if(!"".equals(userId) && userId!=null && !userId.equals("undefined") && (supplierUsersQry!="")) {
				clause1 = clause1 + " AND  U.USER_ID=:userId";
			}

			if(!"".equals(userType) && userType!=null && !userType.equals("undefined") && (supplierUsersQry!="")) {
				clause1 = clause1 + " AND  U.USER_TYPE=:userType";
			}

			// Supplier code and name filters apply only when the requested user type is "supplier"
			// (case-insensitive) and the value is present. Example: userType "Supplier" with
			// supplierCode "X1" adds U.SUPPLIER_CD=:supplierCode, while userType "plant" with the
			// same code adds nothing.
			if(!"".equals(userType) && userType!=null && !userType.equals("undefined") && userType.toLowerCase().equals("supplier") && (!"".equals(supplierCode) &&  supplierCode!=null && !supplierCode.equals("undefined")) && supplierUsersQry!="") {
				clause1 = clause1 + " AND  U.SUPPLIER_CD=:supplierCode";
			}
			
			if(!"".equals(userType) && userType!=null && !userType.equals("undefined") && userType.toLowerCase().equals("supplier") && (!"".equals(supplierName) && supplierName!=null && !supplierName.equals("undefined")) && supplierUsersQry!="") {
				clause1 = clause1 + " AND  U.SUPPLIER_NAME=:supplierName";
			}

			// Appended only when at least one filter was built, as for the plant query.
			if(clause1 !="") {
				supplierUsersQry = supplierUsersQry + clause1;
			}
			Query supplierQuery = entityManager.createNativeQuery(supplierUsersQry);
			// Each optional parameter is bound only if its placeholder made it into the final SQL,
			// for the same JPA reason as in the plant query.
			supplierQuery.setParameter("loggedInUserId", loggedInUserId);
			if(supplierUsersQry.contains(":userId")) {
				supplierQuery.setParameter("userId", userId);
			}
			if(supplierUsersQry.contains(":userType")) {
				supplierQuery.setParameter("userType", userType);
			}
			if(supplierUsersQry.contains(":supplierCode")) {
				supplierQuery.setParameter("supplierCode", supplierCode);
			}
			if(supplierUsersQry.contains(":supplierName")) {
				supplierQuery.setParameter("supplierName", supplierName);
			}
			List<Object[]> supplierResult =  supplierQuery.getResultList();

			if(supplierResult.size()>0) {
				for(Object[] res : supplierResult) {
					UserManagementDomain domain = new UserManagementDomain();
					// Supplier rows are read with the same positions as plant rows for the table
					// columns, but status and overall status come from the later computed
					// positions of this query.
					domain.setUserId((String) res[2]);
					if((String) res[9]!=null ) {
						domain.setUserName((String) res[9]);
					}

					if((String) res[22]!=null) {
						domain.setAdmin((String) res[22]);
					}
					if((Boolean) res[20]!=null) {
						domain.setActiveStatus((Boolean) res[20]);
					}
					if((String) res[3]!=null) {
						domain.setDept((String) res[3]);
					}
					if((String) res[4]!=null) {
						domain.setEmailId((String) res[4]);
					}
					if((String) res[6]!=null) {
						domain.setNumber((String) res[6]);
					}
					if((String) res[7]!=null) {
						domain.setSupplierCode((String) res[7]);
					}
					if((String) res[8]!=null) {
						domain.setSupplierName((String) res[8]);
					}
					if((String) res[11]!=null) {
						domain.setApprover((String) res[11]);
					}
					if((String) res[12]!=null) {
						domain.setQuestion((String) res[12]);
					}

					if((Boolean) res[15]!=null) {
						domain.setApprovalStatus1((Boolean) res[15]);
					}
					if((Boolean) res[16]!=null) {
						domain.setApprovalStatus2((Boolean) res[16]);
					}

					if((Timestamp) res[17]!=null) {
						domain.setLastLoginDate((Timestamp) res[17]);
					}
					if((Timestamp ) res[18]!=null) {
						domain.setRegisteredOn((Timestamp) res[18]);
					}
					if((Timestamp)  res[19]!=null) {
						domain.setUpdatedon((Timestamp) res[19]);
					}

					/*Additional Fields*/
					if((String) res[33]!=null) {
						domain.setFirstApprovalBy((String) res[33]);
					}
					if((String) res[34]!=null) {
						domain.setSecondApprovalBy((String) res[34]);
					}
					if((String) res[36]!=null) {
						domain.setPendingApprovalLevel((String) res[36]);
					}
					if((String) res[40]!=null) {
						domain.setOverallStatus((String) res[40]);
					}
					if((String) res[39]!=null) {
						domain.setStatus((String) res[39]);
					}
					if((String) res[1]!=null) {
						domain.setUserType((String) res[1]);
					}
					if((String) res[35]!=null) {
						domain.setDeclinedBy((String) res[35]);
					}

					// Supplier rows follow any plant rows in the one list.
					finalResult.add(domain);
				}
			}

		}
		else {
			//CASE FOR Supplier

			String qry = "\t\t\tSELECT *,\tcase when (APPROVAL_STATUS_1=0 AND APPROVAL_STATUS_2=0) THEN 'L1_APPROVAL_PENDING' \r\n"
					+ "\t\t\t\t\t\tWHEN (APPROVAL_STATUS_1=1 AND APPROVAL_STATUS_2=0) THEN 'L2_APPROVAL_PENDING' WHEN (APPROVAL_STATUS_1=0 AND APPROVAL_STATUS_2=1) THEN 'APPROVED' END AS 'APPROVAL_LEVEL',\r\n"
					+ "\t\t\t\tCASE  WHEN U.APPROVAL_STATUS_1 = 1 THEN A.L1_CHECKED_BY\r\n"
					+ "\t\t\t\t\t\t\tELSE '' END AS 'L1_CHECKED_BY',\r\n"
					+ "\t\t\t\tCASE  WHEN (U.APPROVAL_STATUS_1=1 AND U.APPROVAL_STATUS_2 = 1) THEN A.L2_CHECKED_BY\r\n"
					+ "\t\t\t\t\t\t\tELSE '' END AS 'L2_CHECKED_BY',\t\t\t\t\t\t\t\r\n"
					+ "\t\t\t\tCASE WHEN (U.APPROVAL_STATUS_2=0 AND  (APPROVER = 'NO' AND (A.DECLINED_EMAIL_SENT_ON IS NULL OR A.DECLINED_EMAIL_SENT_ON='' ))) THEN 'PENDING'\r\n"
					+ "\t\t\t\t\tWHEN (U.APPROVER='YES' AND U.ACTIVE=1 AND (A.DECLINED_EMAIL_SENT_ON IS NULL OR A.DECLINED_EMAIL_SENT_ON= '')) THEN 'ACTIVE'\r\n"
					+ "WHEN (A.DECLINED_EMAIL_SENT_ON!='' OR A.DECLINED_EMAIL_SENT_ON IS NOT NULL) THEN 'DECLINED'  \r\n"
					+ "\t\t\t\t\t WHEN U.ACTIVE=0 THEN 'INACTIVE' END AS 'STATUS',\r\n"
					+ " CASE WHEN ((A.DECLINED_EMAIL_SENT_ON!='' OR A.DECLINED_EMAIL_SENT_ON IS NOT NULL) AND ((A.APPROVAL1_EMAIL_SENT_ON IS NOT NULL OR A.APPROVAL1_EMAIL_SENT_ON!='') AND (A.APPROVAL1_EMAIL_SENT_ON IS NULL OR A.APPROVAL1_EMAIL_SENT_ON=''))) THEN A.L1_CHECKED_BY\r\n"
					+ "  WHEN ((A.DECLINED_EMAIL_SENT_ON!='' OR A.DECLINED_EMAIL_SENT_ON IS NOT NULL) AND ((A.APPROVAL2_EMAIL_SENT_ON IS NOT NULL OR A.APPROVAL2_EMAIL_SENT_ON!='') AND (A.APPROVAL1_EMAIL_SENT_ON IS NOT NULL OR A.APPROVAL1_EMAIL_SENT_ON!=''))) THEN A.L2_CHECKED_BY\r\n"
					+ "  WHEN ((A.DECLINED_EMAIL_SENT_ON!='' OR A.DECLINED_EMAIL_SENT_ON IS NOT NULL) AND ((A.APPROVAL2_EMAIL_SENT_ON IS NOT NULL OR A.APPROVAL2_EMAIL_SENT_ON!='') AND (A.APPROVAL1_EMAIL_SENT_ON IS NOT NULL  OR A.APPROVAL1_EMAIL_SENT_ON=''))) THEN A.L2_CHECKED_BY \r\n"
					+ "ELSE A.DECLINED_BY END AS 'DECLINED_BY' \r\n"
					+ "\t\t\tFROM USER_DETAILS U\r\n"
					+ "\t\t\tinner join APPROVAL_DETAILS A ON U.USER_ID=A.USER_ID WHERE U.USER_TYPE ='SUPPLIER' AND U.SUPPLIER_CD=:supplier AND U.SUPPLIER_CD IS NOT NULL  AND U.USER_ID != :loggedInUserId";

			// Supplier callers always filter on :supplier in the base query. The optional
			// supplierCode is an additional equality on the same column, so the two must agree for
			// any row to match.
			String clause1 = "";
			if(!"".equals(supplierCode) && supplierCode!=null && !supplierCode.equals("undefined") && qry!="") {
				clause1 =  " AND" + clause1 + " U.SUPPLIER_CD=:supplierCode";
			}

			// In this branch, pending also requires a first-approval email on record, and decline
			// tests only the decline email.
			if(!"".equals(status) && status!=null && !status.equals("undefined") && qry!="") {
				if(status.toLowerCase().equals("pending")) {
					clause1 = clause1 + " AND  U.APPROVAL_STATUS_2=0 AND (U.APPROVER = 'NO' AND (A.DECLINED_EMAIL_SENT_ON IS NULL OR A.DECLINED_EMAIL_SENT_ON='' ) AND (A.APPROVAL1_EMAIL_SENT_ON IS NOT NULL OR A.APPROVAL1_EMAIL_SENT_ON!=''))";

				}else if(status.toLowerCase().equals("active")) {
					clause1 = clause1 + " AND  U.APPROVAL_STATUS_2=1 AND U.ACTIVE=1 AND U.APPROVER='YES'";
				}else if(status.toLowerCase().equals("inactive")) {
					clause1 = clause1 + " AND  U.ACTIVE=0 AND U.APPROVER='YES' AND (A.DECLINED_EMAIL_SENT_ON = '' OR A.DECLINED_EMAIL_SENT_ON IS NULL)";
				}else if(status.toLowerCase().equals("decline")) {

					clause1 = clause1 + " AND (A.DECLINED_EMAIL_SENT_ON IS NOT NULL AND A.DECLINED_EMAIL_SENT_ON!='')";
				}
			}
			// Supplier name needs no user-type check here, because the base query already limits
			// rows to supplier users.
			if(!"".equals(supplierName) && supplierName!=null && !supplierName.equals("undefined") && qry!="") {
				clause1 = clause1 + " AND U.SUPPLIER_NAME=:supplierName";
			}
			// Empty means no optional filter was added, and the base query runs alone.
			if(clause1 !="") {
				qry = qry + clause1;
			}

			// bind only the parameters that ended up in the query
			Query supplierQuery = entityManager.createNativeQuery(qry);
			// supplier and loggedInUserId are in the base SQL and are always bound; a null
			// supplier binds null, and SQL equality with null matches no row.
			supplierQuery.setParameter("supplier", supplier);
			supplierQuery.setParameter("loggedInUserId", loggedInUserId);
			if(qry.contains(":supplierCode")) {
				supplierQuery.setParameter("supplierCode", supplierCode);
			}
			if(qry.contains(":supplierName")) {
				supplierQuery.setParameter("supplierName", supplierName);
			}
			// Rows are mapped with the same positions as the plant-caller supplier query, since
			// both SELECT * over the same join with the same appended CASE columns.
			List<Object[]> response =  supplierQuery.getResultList();

			if(response.size()>0) {
				for(Object[] res : response) {
					UserManagementDomain domain = new UserManagementDomain();
					// User id is copied unconditionally; the other columns are copied only when
					// non-null.
					domain.setUserId((String) res[2]);
					if((String) res[9]!=null) {
						domain.setUserName((String) res[9]);
					}

					if((String) res[22]!=null) {
						domain.setAdmin((String) res[22]);
					}
					if((Boolean) res[20]!=null) {
						domain.setActiveStatus((Boolean) res[20]);
					}
					if((String) res[3]!=null) {
						domain.setDept((String) res[3]);
					}
					if((String) res[4]!=null) {
						domain.setEmailId((String) res[4]);
					}
					if((String) res[6]!=null) {
						domain.setNumber((String) res[6]);
					}
					if((String) res[7]!=null) {
						domain.setSupplierCode((String) res[7]);
					}
					if((String) res[8]!=null) {
						domain.setSupplierName((String) res[8]);
					}
					if((String) res[11]!=null) {
						domain.setApprover((String) res[11]);
					}
					if((String) res[12]!=null) {
						domain.setQuestion((String) res[12]);
					}

					if((Boolean) res[15]!=null) {
						domain.setApprovalStatus1((Boolean) res[15]);
					}
					if((Boolean) res[16]!=null) {
						domain.setApprovalStatus2((Boolean) res[16]);
					}

					if((Timestamp) res[17]!=null) {
						domain.setLastLoginDate((Timestamp) res[17]);
					}
					if((Timestamp ) res[18]!=null) {
						domain.setRegisteredOn((Timestamp) res[18]);
					}
					if((Timestamp)  res[19]!=null) {
						domain.setUpdatedon((Timestamp) res[19]);
					}

					/*Additional Fields*/
					if((String) res[33]!=null) {
						domain.setFirstApprovalBy((String) res[33]);
					}
					if((String) res[34]!=null) {
						domain.setSecondApprovalBy((String) res[34]);
					}
					if((String) res[36]!=null) {
						domain.setPendingApprovalLevel((String) res[36]);
					}
					if((String) res[36]!=null) {
						domain.setOverallStatus((String) res[36]);
					}
					if((String) res[39]!=null) {
						domain.setStatus((String) res[39]);
					}
					if((String) res[1]!=null) {
						domain.setUserType((String) res[1]);
					}
					if((String) res[35]!=null) {
						domain.setDeclinedBy((String) res[35]);
					}

					finalResult.add(domain);
				}
			}
		}

		// Can be empty but never null. In the plant branch it holds plant users first, then
		// supplier users.
		return finalResult;
	}


	@Override
	public synchronized String updateEditedUserDetails(UserManagementDomain editedData,String editedBy) {
		LocalDateTime currentDateTime = LocalDateTime.now();

		// Define a DateTimeFormatter
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

		// Format the current date and time
		String formattedDateTime = currentDateTime.format(formatter);

		try{
			System.out.println("edited by:"+editedData.getActiveStatus());
			int activeStatus = 1;
			// getActiveStatus is unboxed here, so a null active status throws a
			// NullPointerException, which the catch below turns into "Data not Updated".
			if(editedData.getActiveStatus()) {
				activeStatus=1;
			}else {
				activeStatus =0;
			}
			
			String adminStatus = null;
			if(editedData.getAdmin()!=null) {
				 // Admin text is upper-cased before storing, for example "yes" becomes "YES"; null
				 // stays null.
				 adminStatus = editedData.getAdmin().toUpperCase();
			}

			int rowsUpdated = repository.updateEditedUserDetails(
					editedData.getEmailId(),
					activeStatus,
					editedData.getUserId(),
					adminStatus,
					formattedDateTime
			);

			// Zero rows means no user had that id, so a distinct message is returned instead of
			// the success text.
			if (rowsUpdated > 0) {
				return "Data Updated Successfully";
			} else {
				return "No data was updated. Please check the provided details.";
			}	

		}catch(Exception e) {
			System.out.println(e);
			return "Data not Updated";
		}
	}

	@Override
	public Integer checkSupplierAdminExists(String supplierCode) {

		Integer res = 0;
		if(supplierCode!=null && !supplierCode.equals("")) {
			res = repository.getSupplierAdminCount(supplierCode);
		}

		System.out.println("count:"+res);
		return res;
	}

	@Override
	public synchronized String forgotPassword(UserDetailsModel model) {
		String userId = model.getUserId();
		String userQuestion = model.getSecurityQuestion();
		String userAnswer = model.getSecurityAnswer();

		LocalDateTime currentDateTime = LocalDateTime.now();

		// Define a DateTimeFormatter
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

		// Format the current date and time
		String formattedDateTime = currentDateTime.format(formatter);

		String qry = "SELECT EMAIL_ID FROM USER_DETAILS WHERE USER_ID=:userId";
		// An unknown user id gives an empty list, and mailId stays empty.
		List<String> res = entityManager.createNativeQuery(qry).setParameter("userId", userId).getResultList();


		String mailId="";
		if(res.size()!=0) {
			mailId = res.get(0);
		}

		String qry1 = "SELECT SECURITY_QUS,SECURITY_ANS,USER_NAME,APPROVER,ACTIVE FROM USER_DETAILS WHERE USER_ID=:userId";
		// Each row is returned as an Object array in the order listed: question, answer, name,
		// approver flag, active flag.
		List<Object[]> result = entityManager.createNativeQuery(qry1).setParameter("userId", userId).getResultList();

		String savedQuestion = "";
		String savedAnswer = "";
		String userName = "";
		String response ="";
		String approver = "";
		String active = "";

		if(!result.isEmpty()) {
			// If several rows came back, the values from the last row win.
			for(Object[] dom : result) {
				savedQuestion= (String) dom[0];
				savedAnswer=(String) dom[1];
				if((String) dom[2]!=null) {
					userName= (String) dom[2];
				}
				if(dom[3]!=null) {
					approver = dom[3].toString();
				}
				if(dom[4]!=null) {
					// Only a value whose text reads "true", ignoring case, becomes "1"; a Boolean
					// true gives "1", and any other text gives "0".
					boolean activeBool = Boolean.parseBoolean(dom[4].toString());
				    active = activeBool ? "1" : "0";
				}
			}
		}

		Boolean flag = false;
		// A null stored question or answer never matches, because equalsIgnoreCase returns false
		// for a null argument.
		if(userQuestion.equalsIgnoreCase(savedQuestion) && userAnswer.equalsIgnoreCase(savedAnswer)) {
			flag = true;
			// Users whose approver flag is not "YES" get "User not found", even when both security
			// values matched.
			if(approver.equalsIgnoreCase("YES")) {

				if("1".equals(active)) {
					if(flag) {
						if(mailId==null || mailId.isEmpty()){
							response = "Email Id not found or Invalid";
						}else {

							Map<String, String> details = new HashMap<>();
							details.put("userId", model.getUserId());
							details.put("name", model.getUserName());
							details.put("email", mailId);

							System.out.println("userId:"+model.getUserId());
							System.out.println(formattedDateTime);
							System.out.println("mailId"+mailId);

							// The mail is sent with the plain temporary password, and only its
							// BCrypt hash is written to the store together with the timestamp.
							String tempPassword = generateTempPassword();
							triggerPasswordForForgot(details, model.getUserId(), tempPassword);
							repository.updateForgotPassword(passwordEncoder.encode(tempPassword), model.getUserId(), formattedDateTime);
							response = "Temporary Password Mail sent successfully";

						}

					}else {
						response = "Email Not sent";
					}
				}else {
					response = " User Is Inactive, please Contact Admin";
				}

			}else {
				response = "User not found";
			}
			return response;
		}else {
			flag= false;

			// Reports which part differed: both, only the question, or only the answer. For
			// example, a right question with a wrong answer returns "Security Answer didn't
			// Match".
			if(!userQuestion.equalsIgnoreCase(savedQuestion) && !userAnswer.equalsIgnoreCase(savedAnswer)) {
				response = "Security Question and Answer doesn't Match";
			}else if(!userQuestion.equalsIgnoreCase(savedQuestion)) {
				response = "Security Question didn't Match";
			}else if(!userAnswer.equalsIgnoreCase(savedAnswer)) {
				response = "Security Answer didn't Match";
			}
		}

		return response;
	}

	/**
	 * Each of the 8 positions is an independent uniform pick from the 70-character alphabet, drawn
	 * from SecureRandom; characters may repeat.
	 */
	public static String generateTempPassword() {
		SecureRandom random = new SecureRandom();
		StringBuilder password = new StringBuilder();

		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			int index = random.nextInt(CHARACTERS.length());
			password.append(CHARACTERS.charAt(index));
		}

		return password.toString();
	}

	@Override
	public String updateUserProfile(UserDetailsModel editedData) { 

		LocalDateTime currentDateTime = LocalDateTime.now();

		// Define a DateTimeFormatter
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

		// Format the current date and time
		String formattedDateTime = currentDateTime.format(formatter);

		try{

			repository.updateUserProfile(
					editedData.getUserName(),
					editedData.getEmailId(),
					editedData.getSecurityQuestion(),
					editedData.getSecurityAnswer(),
					formattedDateTime,
					editedData.getUserId()
			);
			return "Data Updated Successfully";

		}catch(Exception e) {
			System.out.println(e);
			return "Data not Updated";
		}
	}

	@Override
	public synchronized  Map checkLoggedInUserDetails(String userId, String password) {
		Boolean flag = false;
		String msg = "";
		String token = null;
		// An unknown user and a wrong password both produce "Invalid Username or Password", so the
		// message does not show which check failed.
		UserDetailsModel userDetails = repository.findAllByUserId(userId);
		if(Objects.nonNull(userDetails)) {
			// matches hashes the submitted password with the salt stored in the saved hash and
			// compares the results; the plain password is never stored or compared directly.
			boolean isPasswordMatches= passwordEncoder.matches(password,userDetails.getPassword());
			if(isPasswordMatches) {
				// Only an active value of 1 allows login; any other value gives the inactive
				// message, with no token.
				if(userDetails.getActive()==1) {
					flag = true;
					msg="Logged in successfully!";
					token=jwtUtil.generateToken(userId);
				}else {
					msg="UserId is Inactive; Please contact Admin";
				}

			}else {
				msg="Invalid Username or Password";
			}
		}else {
			msg="Invalid Username or Password";
		}

		String userType = null;
		String userName = null;
		String adminStatus = null;
		if(flag) {
			// These three lookups run only after a successful login; otherwise the map gets empty
			// strings for them.
			userType = repository.getUserType(userId);
			userName = repository.getUserName(userId);
			adminStatus = repository.getAdminStatus(userId);
		}

		Map<String, Object> obj = new HashMap<>();
		obj.put("status", flag);
		obj.put("token", token);
		obj.put("userType", userType != null ? userType : "");
		obj.put("userName", userName != null ? userName : "");
		obj.put("adminStatus",adminStatus != null ? adminStatus : "");
		obj.put("msg", msg);

		return obj;


	}


}
