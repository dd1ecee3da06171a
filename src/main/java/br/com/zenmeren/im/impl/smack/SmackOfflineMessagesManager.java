/*
 * Exposes the server's offline message store through OfflineMessagesManager by wrapping a Smack
 * OfflineMessageManager built for the given connection. Messages are converted to
 * SmackInstantMessage, and no-response, server-error and not-connected failures are rethrown as
 * MessageException.
 */
package br.com.zenmeren.im.impl.smack;

import br.com.zenmeren.im.InstantMessage;
import br.com.zenmeren.im.OfflineMessagesManager;
import br.com.zenmeren.im.exception.MessageException;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.offline.OfflineMessageManager;

public class SmackOfflineMessagesManager implements OfflineMessagesManager {

	private OfflineMessageManager smackOfflineManager;

	public SmackOfflineMessagesManager(XMPPConnection connection) {
		setSmackOfflineMessageManager(new OfflineMessageManager(connection));
	}

	public OfflineMessageManager getSmackOfflineMessageManager() {
		return smackOfflineManager;
	}

	private void setSmackOfflineMessageManager(OfflineMessageManager smackOfflineManager) {
		this.smackOfflineManager = smackOfflineManager;
	}

	@Override
	public List<InstantMessage> getOfflineMessages() throws MessageException {
		List<InstantMessage> offlineMessages = new ArrayList<InstantMessage>();
		try {
			// Messages are converted one by one, and the order from getMessages is kept.
			for (Message smackMessage : smackOfflineManager.getMessages()) {
				offlineMessages.add(SmackInstantMessage.from(smackMessage));
			}
		}
		catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
			throw new MessageException(e);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return offlineMessages;
	}

	@Override
	public int countOfflineMessages() throws MessageException {
		try {
			return smackOfflineManager.getMessageCount();
		}
		catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
			throw new MessageException(e);
		}
		catch (InterruptedException e) {
			// Unlike getOfflineMessages, there is no fallback value to return, so the interruption
			// is also rethrown as MessageException.
			Thread.currentThread().interrupt();
			throw new MessageException(e);
		}
	}

}
