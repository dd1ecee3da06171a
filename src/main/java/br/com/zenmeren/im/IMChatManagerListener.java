/*
 * Holds the set of InstantMessageListener objects to which a chat manager listener passes incoming
 * chat messages.
 */
package br.com.zenmeren.im;

import java.util.Set;

public interface IMChatManagerListener {

	Set<InstantMessageListener> getInstantMessageListeners();

	void setInstantMessageListeners(Set<InstantMessageListener> messageListeners);

	boolean addInstantMessageListener(InstantMessageListener messageListener);

}
