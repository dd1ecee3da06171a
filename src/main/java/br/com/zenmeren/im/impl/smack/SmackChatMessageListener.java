/*
 * Turns a Smack chat message into a SmackInstantMessage and hands it to the wrapped
 * InstantMessageListener.
 */
package br.com.zenmeren.im.impl.smack;

import br.com.zenmeren.im.InstantMessage;
import br.com.zenmeren.im.InstantMessageListener;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.Jid;

public class SmackChatMessageListener implements ChatMessageListener {

	private InstantMessageListener listener;

	public SmackChatMessageListener(InstantMessageListener listener) {
		this.setListener(listener);
	}

	private void setListener(InstantMessageListener listener) {
		this.listener = listener;
	}

	@Override
	public void processMessage(Chat chat, Message message) {
		InstantMessage imMsg = new SmackInstantMessage();
		// From and to are copied only when present, so a stanza without them leaves those fields
		// as SmackInstantMessage starts them; the body is copied even when null.
		imMsg.setBody(message.getBody());
		Jid from = message.getFrom();
		if (from != null) {
			imMsg.setFrom(from.toString());
		}
		Jid to = message.getTo();
		if (to != null) {
			imMsg.setTo(to.toString());
		}
		this.listener.processMessage(imMsg);
	}

}
