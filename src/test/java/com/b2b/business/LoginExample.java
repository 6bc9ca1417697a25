/*
 * Needs two arguments, user id then password; with fewer, the array access throws after the whole
 * context has already started. The try-with-resources closes the context once the output is
 * printed.
 */
package com.b2b.business;

import com.b2b.business.service.UserDetailsManagementService;

import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Example caller: starts the application with its settings, takes the user service from the context,
 * logs in with the user id and password given as arguments and prints the result and the user's details.
 */
public class LoginExample {

	public static void main(String[] args) {
		try (ConfigurableApplicationContext context = SpringApplication.run(B2bApplication.class)) {
			UserDetailsManagementService service = context.getBean(UserDetailsManagementService.class);
			Map<?, ?> login = service.checkLoggedInUserDetails(args[0], args[1]);
			System.out.println("Login: " + login);
			// Boolean.TRUE.equals treats a missing or null status as a failed login, so details
			// are looked up only after success.
			if (Boolean.TRUE.equals(login.get("status"))) {
				System.out.println("User details: " + service.getLoggedInUserDetails(args[0]));
			}
		}
	}
}
