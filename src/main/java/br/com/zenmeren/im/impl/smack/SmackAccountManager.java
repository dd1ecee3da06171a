/*
 * Manages XMPP accounts through Smack's in-band registration AccountManager for an existing
 * connection. Creation runs on that shared connection after checking server support. Deletion
 * opens a separate connection to the same host, port and service, logs in as the user to delete,
 * deletes that session's own account and disconnects it in a finally block. Failures are logged
 * and rethrown as the module's account exceptions.
 */
package br.com.zenmeren.im.impl.smack;

import br.com.zenmeren.im.IMAccountManager;
import br.com.zenmeren.im.IMServer;
import br.com.zenmeren.im.User;
import br.com.zenmeren.im.exception.AccountCreationException;
import br.com.zenmeren.im.exception.AccountDeletionException;
import br.com.zenmeren.im.exception.ConnectionException;
import br.com.zenmeren.im.exception.LoginException;
import br.com.zenmeren.im.impl.IMServerDefaultImplBuilder;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Domainpart;
import org.jxmpp.jid.parts.Localpart;

public class SmackAccountManager implements IMAccountManager {

	private static final Logger LOG = Logger.getLogger(SmackAccountManager.class);

	private AccountManager accountManager;
	private XMPPConnection connection;

	/**
	 * The connection is kept for its host, port and service name, which deleteUser copies; the
	 * AccountManager is the instance Smack associates with this connection.
	 */
	public SmackAccountManager(XMPPConnection connection) {
		setConnection(connection);
		this.accountManager = AccountManager.getInstance(connection);
		this.accountManager.sensitiveOperationOverInsecureConnection(true);
	}

	private void setConnection(XMPPConnection connection) {
		this.connection = connection;
	}

	@Override
	public void createUser(User user) throws AccountCreationException {
		if (user == null) {
			throw new AccountCreationException("O usuário informado para criação está nulo.");
		}
		this.createUser(user.getUsername(), user.getPassword(), user.getParameters());
	}
	
	private void createUser(String username, String password,
			Map<String, String> parameters) throws AccountCreationException {
		// The unsupported-server exception thrown inside this try is also caught below and wrapped
		// again, so the caller's AccountCreationException has it as its cause.
		try {
			if (!this.accountManager.supportsAccountCreation()) {
				throw new AccountCreationException(
						"Falha ao criar conta de usuário para: " + username + " (o servidor aparentemente não suporta criação de novas contas)");
			}
			Map<String, String> parametersAux;
			// A missing attribute map becomes an empty one before it is handed to createAccount.
			if (parameters == null) {
				parametersAux = new HashMap<>();
			} else {
				parametersAux = parameters;
			}
			this.accountManager.createAccount(Localpart.from(username), password, parametersAux);
		} catch (Exception e) {
			LOG.error("Falha na criacao de usuario: ", e);
			throw new AccountCreationException("Erro ao criar a conta de usuário: " + username, e);
		}
	}

	@Override
	public void updateUser(User user) {
		LOG.error("Update de usuário ainda não implementado para o Smack");
	}

	@Override
	public void deleteUser(User user) throws AccountDeletionException {
		SmackConnection deleteConn = null;
		try {
			deleteConn = this.prepareDeleteConnection(user);
			// deleteAccount removes the account of the user logged in on that connection, which is
			// why a dedicated connection logged in as the target user is used.
			AccountManager.getInstance(deleteConn.getXMPPConnection()).deleteAccount();
		} catch (SmackException.NoResponseException | XMPPException.XMPPErrorException
				| SmackException.NotConnectedException | ConnectionException
				| LoginException e) {
			String message = "Falha ao deletar usuário via Smack API: ";
			LOG.error(message, e);
			throw new AccountDeletionException(message, e);
		} catch (InterruptedException e) {
			LOG.error("Finalizando a thread atual por InterruptedException.", e);
			Thread.currentThread().interrupt();
		} finally {
			if (deleteConn != null) {
				deleteConn.disconnect();
			}
		}
	}

	private SmackConnection prepareDeleteConnection(User user)
			throws ConnectionException, LoginException {
		// Host, port and domain come from the shared connection, so the user is deleted on the
		// same server this manager was built for.
		String hostname = this.connection.getHost();
		int port = this.connection.getPort();
		Domainpart serviceName = this.connection.getServiceName().getDomain();
		IMServer server = new IMServerDefaultImplBuilder(SmackServer.class)
				.hostname(hostname).port(port).serviceName(serviceName.toString()).user(user).build();
		// This constructor passes no certificate, so the new connection is configured with
		// security disabled.
		SmackConnection deleteConn = new SmackConnection(server);
		deleteConn.connect();
		try {
			deleteConn.login(user.getUsername(), user.getPassword());
		} catch (ConnectionException | LoginException e) {
			deleteConn.disconnect();
			throw e;
		}
		return deleteConn;
	}

}
