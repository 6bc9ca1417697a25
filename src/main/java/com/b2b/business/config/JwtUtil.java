/*
 * Issues signed JWTs whose subject is a user id, with an issue time and an expiry a configured
 * number of milliseconds later.
 */
package com.b2b.business.config;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.crypto.SecretKey;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class JwtUtil {

	private final SecretKey key;
	private final long expirationMs;

	public JwtUtil(@Value("${jwt.secret}") String secret, @Value("${jwt.expiration-ms}") long expirationMs) {
		// Keys.hmacShaKeyFor rejects keys under 256 bits, so jwt.secret must be at least 32 UTF-8
		// bytes; the key length also picks the HMAC-SHA variant signWith uses.
		this.key = Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
		this.expirationMs = expirationMs;
	}

	public String generateToken(String userId) {
		Date now = new Date();
		// Expiry is now plus expirationMs, so 3600000 gives a one-hour token.
		return Jwts.builder()
				.subject(userId)
				.issuedAt(now)
				.expiration(new Date(now.getTime() + expirationMs))
				.signWith(key)
				.compact();
	}
}
