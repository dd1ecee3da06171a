/*
 * Plain mutable InstantMessage with no validation: body, from and to hold whatever strings the
 * setters receive, including null.
 */
package br.com.zenmeren.im.impl;

import br.com.zenmeren.im.InstantMessage;

public class InstantMessageDefaultImpl implements InstantMessage {

	private String body;
	private String from;
	private String to;

	@Override
	public String getBody() {
		return this.body;
	}

	@Override
	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public String getFrom() {
		return this.from;
	}

	@Override
	public void setFrom(String from) {
		this.from = from;
	}

	@Override
	public String getTo() {
		return this.to;
	}

	@Override
	public void setTo(String to) {
		this.to = to;
	}

}
