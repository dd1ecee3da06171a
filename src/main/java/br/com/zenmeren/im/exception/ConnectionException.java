/*
 * Checked exception for connection failures, wrapping a cause with or without a message of its
 * own.
 */
package br.com.zenmeren.im.exception;

public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionException(Throwable cause) {
		super(cause);
	}

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}

}
