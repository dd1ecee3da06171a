/*
 * Checked exception for a failed account creation, built with or without an underlying cause.
 */
package br.com.zenmeren.im.exception;

public class AccountCreationException extends Exception {

	private static final long serialVersionUID = 1L;

	public AccountCreationException(String message) {
		super(message);
	}

	public AccountCreationException(String message, Throwable cause) {
		super(message, cause);
	}

}
