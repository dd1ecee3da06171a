/*
 * Checked exception for login failures; it has only the default constructor, so it carries no
 * message.
 */
package br.com.zenmeren.im.exception;

public class LoginException extends Exception {

	private static final long serialVersionUID = 1L;

}
