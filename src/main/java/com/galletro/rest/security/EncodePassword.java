/*
 * Command-line utility that hashes a password with a chosen digest and prints the Base64 result.
 * main creates an instance and calls run, which picks the encoder from the first argument and
 * hashes the second, using an optional third as salt.
 */
package com.galletro.rest.security;

import org.springframework.security.authentication.encoding.Md5PasswordEncoder;
import org.springframework.security.authentication.encoding.MessageDigestPasswordEncoder;
import org.springframework.security.authentication.encoding.ShaPasswordEncoder;

@SuppressWarnings("deprecation")
public class EncodePassword {
	private MessageDigestPasswordEncoder encoder; 
	private String password;
	private String salt = null;
	private String hashPwd;
	
	public EncodePassword()  
	{ 

	} 
	
	/**
	 * Needs at least an algorithm and a password. With fewer arguments it prints usage and returns
	 * without hashing.
	 */
	public void run(String[] args) throws Exception {
		if (args.length >= 2) {
			if (args[0].equalsIgnoreCase(new String("md5"))) {
				encoder = new Md5PasswordEncoder();
			}
			else if (args[0].equalsIgnoreCase(new String("sha1"))) {
				encoder = new ShaPasswordEncoder(1);
			}
			else if (args[0].equalsIgnoreCase(new String("sha256"))) {
				encoder = new ShaPasswordEncoder(256);
			}
			else if (args[0].equalsIgnoreCase(new String("sha512"))) {
				encoder = new ShaPasswordEncoder(512);
			}
			else {
				// An unknown algorithm name stops the run before any hashing, and main prints it
				// as "Error: ...".
				throw new Exception("Invalid encoding on command line");
			}
			encoder.setEncodeHashAsBase64(true);
			password = args[1];
			// salt stays null unless a third argument is given. Any arguments after the third are
			// ignored.
			if (args.length > 2)
			{
				salt = args[2];
			}
			
			hashPwd = encoder.encodePassword(password, salt);
			System.out.println(hashPwd);
	    } else {
			usage();
	    }
	}

	private void usage() {
		System.out.println("usage: EncodePassword {md5|sha1|sha256|sha512} password [salt]\n");
		return;
	}
	
	public static void main(String[] args) {
		EncodePassword enc = new EncodePassword();
		
		try {
			enc.run(args);
		} 
		catch (Exception ex) {
			System.out.println("Error: " + ex.toString());
		}

	}
	

}
