/*
 * Smack chat manager listener that holds a set of InstantMessageListeners and, when told of a new
 * chat, attaches each one to it wrapped in a SmackChatMessageListener.
 */
package br.com.zenmeren.im.impl.smack;

import br.com.zenmeren.im.IMChatManagerListener;
import br.com.zenmeren.im.InstantMessageListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManagerListener;

public class SmackChatManagerListener implements IMChatManagerListener,
		ChatManagerListener {

	private Set<InstantMessageListener> messageListeners;

	@Override
	public void chatCreated(Chat chat, boolean createdLocally) {
		this.addAllMessageListeners(chat);
	}

	/**
	 * Only listeners present at notification time are attached; adding one later does not reach
	 * chats already created.
	 */
	private void addAllMessageListeners(Chat chat) {
		this.newInstanceIfNull();
		Iterator<InstantMessageListener> it = this.messageListeners.iterator();
		while (it.hasNext()) {
			chat.addMessageListener(new SmackChatMessageListener(it.next()));
		}
	}

	private void newInstanceIfNull() {
		if (this.messageListeners == null) {
			this.messageListeners = new HashSet<>();
		}
	}

	@Override
	public Set<InstantMessageListener> getInstantMessageListeners() {
		return this.messageListeners;
	}

	@Override
	public void setInstantMessageListeners(
			Set<InstantMessageListener> messageListeners) {
		// The given set is stored as is, so the caller's later changes to it are seen here; null
		// makes the next add create a fresh set.
		this.messageListeners = messageListeners;
	}

	@Override
	public boolean addInstantMessageListener(
			InstantMessageListener messageListener) {
		this.newInstanceIfNull();
		return this.messageListeners.add(messageListener);
	}

}
