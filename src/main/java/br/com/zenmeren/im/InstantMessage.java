/*
 * Represents a chat message as mutable body, sender and recipient strings.
 */
package br.com.zenmeren.im;

public interface InstantMessage {

	String getBody();

	void setBody(String body);

	String getFrom();

	void setFrom(String from);

	String getTo();

	void setTo(String to);

}
