/*
 * Checked exception for failures in sending or reading messages, wrapping a cause with an optional
 * message.
 */
package br.com.zenmeren.im.exception;

public class MessageException extends Exception {

	private static final long serialVersionUID = 1L;

	public MessageException(Throwable cause) {
		super(cause);
	}

	public MessageException(String message, Throwable cause) {
		super(message, cause);
	}

}
