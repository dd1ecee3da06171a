/*
 * Declares chat sending along with a set of IMChatManagerListener objects. sendMessageOverChat
 * sends a message to a JID and takes a listener for that chat's incoming messages, and it fails
 * with MessageException or ChatNotCreatedException.
 */
package br.com.zenmeren.im;

import br.com.zenmeren.im.exception.ChatNotCreatedException;
import br.com.zenmeren.im.exception.MessageException;

import java.util.Set;

public interface IMChatManager {

	Set<IMChatManagerListener> getChatManagerListeners();

	void setChatManagerListeners(Set<IMChatManagerListener> chatManagerListeners);

	boolean addChatManagerListener(IMChatManagerListener chatManagerListener);

	void sendMessageOverChat(JID userJID, InstantMessage msg, InstantMessageListener listener)
			throws MessageException, ChatNotCreatedException;

}
