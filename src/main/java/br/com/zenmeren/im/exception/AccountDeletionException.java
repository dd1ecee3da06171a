/*
 * Checked exception for a failed account deletion, built from a message and a cause.
 */
package br.com.zenmeren.im.exception;

public class AccountDeletionException extends Exception {

	private static final long serialVersionUID = 1L;

	public AccountDeletionException(String message, Throwable cause) {
		super(message, cause);
	}

}
