/*
 * Sends chat messages through Smack's ChatManager, caching one Chat per destination JID string.
 * The first send to a JID creates the chat while a temporary SmackChatManagerListener is
 * registered, so the new chat gets the caller's message listener plus every listener held by the
 * registered IMChatManagerListeners. Later sends to that JID reuse the cached chat.
 */
package br.com.zenmeren.im.impl.smack;

import br.com.zenmeren.im.IMChatManager;
import br.com.zenmeren.im.IMChatManagerListener;
import br.com.zenmeren.im.InstantMessage;
import br.com.zenmeren.im.InstantMessageListener;
import br.com.zenmeren.im.JID;
import br.com.zenmeren.im.exception.ChatNotCreatedException;
import br.com.zenmeren.im.exception.MessageException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class SmackChatManager implements IMChatManager {

	private static final Logger LOG = Logger
			.getLogger(SmackChatManager.class);

	/**
	 * Null until set or until the first addChatManagerListener call; only listeners present when a
	 * chat is created are copied onto it.
	 */
	private Set<IMChatManagerListener> chatManagerListeners;
	/**
	 * Keyed by userJID.toString(), so two JID objects with the same text share one chat.
	 */
	private Map<String, Chat> chats = new ConcurrentHashMap<String, Chat>();
	private ChatManager chatManager;

	public SmackChatManager(ChatManager chatManager) {
		this.chatManager = chatManager;
	}

	@Override
	public Set<IMChatManagerListener> getChatManagerListeners() {
		return this.chatManagerListeners;
	}

	@Override
	public void setChatManagerListeners(
			Set<IMChatManagerListener> chatManagerListeners) {
		this.chatManagerListeners = chatManagerListeners;
	}

	@Override
	public boolean addChatManagerListener(IMChatManagerListener chatManagerListener) {
		if (this.chatManagerListeners == null) {
			this.chatManagerListeners = new HashSet<>();
		}
		return this.chatManagerListeners.add(chatManagerListener);
	}

	@Override
	public void sendMessageOverChat(JID userJID, InstantMessage msg,
			InstantMessageListener listener) throws MessageException, ChatNotCreatedException {
		Chat chat = this.chats.get(userJID.toString());
		if (chat == null) {
			// The listener argument only matters here; once a chat is cached, later calls for the
			// same JID ignore it.
			chat = createChat(userJID, listener);
			this.chats.put(userJID.toString(), chat);
		}
		try {
			chat.sendMessage(msg.getBody());
		} catch (SmackException.NotConnectedException e) {
			throw new MessageException("Você deve estar conectado para enviar mensagem.", e);
		} catch (InterruptedException e) {
			// On interruption the flag is restored and the method returns normally, with no
			// MessageException.
			Thread.currentThread().interrupt();
		}
	}

	private Chat createChat(JID userJID, InstantMessageListener listener) throws ChatNotCreatedException {
		SmackChatManagerListener scml = this.addChatListener(listener);
		Chat chat;
		try {
			chat = this.chatManager.createChat(JidCreate.entityBareFrom(userJID.toString()));
		} catch (XmppStringprepException e) {
			LOG.error("Falha ao criar bare from: ", e);
			throw new ChatNotCreatedException(e);
		} finally {
			// Removing the temporary listener in finally, on success or failure, keeps it from
			// attaching the same message listeners to chats created later, such as incoming ones.
			this.chatManager.removeChatListener(scml);
		}
		return chat;
	}

	/**
	 * The caller owns the returned listener and must remove it from the ChatManager; createChat
	 * does so right after creating its chat.
	 */
	public SmackChatManagerListener addChatListener(InstantMessageListener listener) {
		SmackChatManagerListener scml = new SmackChatManagerListener();
		if (listener != null) {
			scml.addInstantMessageListener(listener);
		}
		this.addAllInstantMessageListenersFromChatManagerListeners(scml);
		this.chatManager.addChatListener(scml);
		return scml;
	}

	/**
	 * Flattens the message listeners of every chat manager listener into scml; null sets are
	 * skipped, and duplicates collapse because scml stores them in a HashSet.
	 */
	private void addAllInstantMessageListenersFromChatManagerListeners(SmackChatManagerListener scml) {
		if (this.chatManagerListeners != null) {
			for (IMChatManagerListener chatManagerListener : this.chatManagerListeners) {
				Set<InstantMessageListener> instantMessageListeners = chatManagerListener
						.getInstantMessageListeners();
				if (instantMessageListeners != null) {
					for (InstantMessageListener messageListener : instantMessageListeners) {
						scml.addInstantMessageListener(messageListener);
					}
				}
			}
		}
	}

}
