package com.braletro.vidoctopus.auth.vine;

/**
 * The "data" object of a successful /users/authenticate reply: the session key, plus the e-mail and
 * password that VineAuthDialog stores encrypted.
 */
public class VineAuthEntity {

	private String key;
	private String email;
	private String password;

	public String getKey() {
		return key;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
