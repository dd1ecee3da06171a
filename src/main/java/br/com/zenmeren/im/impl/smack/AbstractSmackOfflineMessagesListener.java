/*
 * Base for listeners that receive only message stanzas carrying the offline-message extension,
 * acting as both stanza filter and stanza listener; processStanza passes each accepted stanza to
 * the subclass's specificProcessPacket.
 */
package br.com.zenmeren.im.impl.smack;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.offline.packet.OfflineMessageInfo;

public abstract class AbstractSmackOfflineMessagesListener implements
		StanzaListener, StanzaFilter {

	/**
	 * Shared by all instances: a stanza passes only when it is a Message and contains an
	 * OfflineMessageInfo extension.
	 */
	private static final StanzaFilter OFFLINE_MESSAGE_FILTER = new AndFilter(
			new StanzaExtensionFilter(new OfflineMessageInfo()),
			StanzaTypeFilter.MESSAGE);

	@Override
	public boolean accept(Stanza stanza) {
		return OFFLINE_MESSAGE_FILTER.accept(stanza);
	}

	public void processStanza(Stanza packet) throws SmackException.NotConnectedException {
		specificProcessPacket(packet);
	}

	public abstract void specificProcessPacket(Stanza packet)
			throws SmackException.NotConnectedException;

}
