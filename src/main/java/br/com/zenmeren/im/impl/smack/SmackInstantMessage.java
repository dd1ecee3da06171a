/*
 * Builds an InstantMessageDefaultImpl from a Smack Message, copying the body, the sender and
 * recipient addresses as strings, and the message type.
 */
package br.com.zenmeren.im.impl.smack;

import br.com.zenmeren.im.impl.InstantMessageDefaultImpl;

import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.Jid;

public class SmackInstantMessage extends InstantMessageDefaultImpl {

	private Message.Type tipo;

	public static SmackInstantMessage from(Message smackMessage) {
		SmackInstantMessage im = new SmackInstantMessage();
		// A null message gives an empty instance. A null address is left unset rather than stored
		// as text.
		if (smackMessage != null) {
			im.setBody(smackMessage.getBody());
			Jid from = smackMessage.getFrom();
			if (from != null) {
				im.setFrom(from.toString());
			}
			Jid to = smackMessage.getTo();
			if (to != null) {
				im.setTo(to.toString());
			}
			im.setTipo(smackMessage.getType());
		}
		return im;
	}

	public Message.Type getTipo() {
		return tipo;
	}

	public void setTipo(Message.Type tipo) {
		this.tipo = tipo;
	}
}
