/*
 * Runs EncodePassword.main with standard output captured and compares what it prints.
 */
package com.galletro.rest.security;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;

public class EncodePasswordTest {

	/**
	 * System.out is restored in finally, so a failing run does not leave later output captured.
	 */
	private static String run(String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			EncodePassword.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString("UTF-8").trim();
	}

	@Test
	public void printsTheBase64HashOfPasswordAndSalt() throws Exception {
		// The salt is appended to the password in braces before hashing: secret and pepper hash as
		// secret{pepper}.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("secret{pepper}".getBytes("UTF-8"));
		assertEquals(Base64.getEncoder().encodeToString(digest), run("sha256", "secret", "pepper"));
	}

	@Test
	public void wrongAlgorithmAndTooFewArguments() throws Exception {
		assertEquals("Error: java.lang.Exception: Invalid encoding on command line", run("sha3", "secret"));
		// An algorithm alone, with no password, gives the usage line.
		assertEquals("usage: EncodePassword {md5|sha1|sha256|sha512} password [salt]", run("md5"));
	}
}
