/*
 * Counts or returns the messages that the server held while the user was offline.
 */
package br.com.zenmeren.im;

import br.com.zenmeren.im.exception.MessageException;

import java.util.List;

public interface OfflineMessagesManager {

	List<InstantMessage> getOfflineMessages() throws MessageException;

	int countOfflineMessages() throws MessageException;

}
