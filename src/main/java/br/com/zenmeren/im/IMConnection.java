/*
 * Declares a client connection to the messaging server. A caller registers IMConnectionListener
 * observers, connects (optionally with certificate bytes) and logs in, then sends messages or
 * obtains the chat manager, and finally disconnects. The login overloads take plain credentials,
 * certificate bytes or a parameter map. Connection problems surface as ConnectionException and
 * message problems as MessageException.
 */
package br.com.zenmeren.im;

import br.com.zenmeren.im.exception.ConnectionException;
import br.com.zenmeren.im.exception.LoginException;
import br.com.zenmeren.im.exception.MessageException;

import java.util.Map;
import java.util.Set;

public interface IMConnection {

	void setConnectionListeners(Set<IMConnectionListener> connectionListeners);

	void addConnectionListener(IMConnectionListener observer);

	void connect() throws ConnectionException;

	void connect(byte[] certificado) throws ConnectionException;

	boolean isConnected();

	void login(String username, String password) throws LoginException, ConnectionException;

	void login(String username, String password, byte[] certificado) throws LoginException, ConnectionException;

	void login(String username, String password, Map<String, Object> parameters)
			throws LoginException, ConnectionException;

	boolean isAuthenticated();

	IMChatManager getChatManager();

	String getServiceName();

	void sendMessage(InstantMessage message) throws MessageException;

	void disconnect();

	String getResourcepart();

}
