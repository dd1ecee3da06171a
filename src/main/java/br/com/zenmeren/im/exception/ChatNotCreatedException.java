/*
 * Checked exception that wraps the cause of a chat that could not be created.
 */
package br.com.zenmeren.im.exception;

public class ChatNotCreatedException extends Exception {

	private static final long serialVersionUID = 1L;

	public ChatNotCreatedException(Throwable cause) {
		super(cause);
	}

}
