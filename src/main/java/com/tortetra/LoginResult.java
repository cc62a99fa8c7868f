package com.tortetra;

/**
 * Outcome of a login attempt: whether it succeeded and the message to show.
 */
public class LoginResult {
	public boolean success;
	public String message;

	/**
	 * Either outcome carries a message; nothing here requires it to be non-null.
	 */
	public LoginResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}
}
