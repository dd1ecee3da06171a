/*
 * Offline-message listener that only logs each accepted stanza's XML at info level.
 */
package br.com.zenmeren.im.impl.smack;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Stanza;

public class Log4jSmackOfflineMessagesListener extends
		AbstractSmackOfflineMessagesListener {

	private static final Logger LOG = Logger
			.getLogger(Log4jSmackOfflineMessagesListener.class);

	@Override
	public void specificProcessPacket(Stanza packet) throws SmackException.NotConnectedException {
		// toXML serializes the whole stanza, so the log line holds the full message, body
		// included.
		LOG.info("Recebendo um novo pacote: \n" + packet.toXML());
	}

}
