/*
 * Wraps a Smack XMPPTCPConnection behind the IMConnection interface. Each constructor reads host,
 * port, service domain, optional user, proxy and timeout from the IMServer and builds the TCP
 * configuration at once. That configuration requires TLS with a client key store when certificate
 * bytes are given and disables security otherwise. login connects on demand, registers the
 * optional offline-message listener and a SmackConnectionListener over the listener set, then
 * authenticates; chat managers and raw stanzas use the same underlying connection.
 */
package br.com.zenmeren.im.impl.smack;

import br.com.zenmeren.im.IMChatManager;
import br.com.zenmeren.im.IMConnection;
import br.com.zenmeren.im.IMConnectionListener;
import br.com.zenmeren.im.IMServer;
import br.com.zenmeren.im.InstantMessage;
import br.com.zenmeren.im.config.ApplicationConfigUtil;
import br.com.zenmeren.im.exception.ConnectionException;
import br.com.zenmeren.im.exception.LoginException;
import br.com.zenmeren.im.exception.MessageException;
import br.com.zenmeren.util.SSLContextUtils;
import br.com.zenmeren.xml.sign.IKeyStoreData;
import br.com.zenmeren.xml.sign.internal.KeyStoreData;
import br.com.zenmeren.xml.sign.internal.KeyStoreRecoverImpl;
import br.com.zenmeren.xml.sign.support.KeyStoreRecoverException;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

import oobj.nfe.util.exception.CertificadoNaoLocalizadoException;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.proxy.ProxyInfo;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class SmackConnection implements IMConnection {

	private static final Logger LOG = Logger.getLogger(SmackConnection.class);

	/**
	 * Built by init; connect replaces it with a fresh one when certificate bytes are given.
	 */
	private XMPPTCPConnection conn; // Conexão XMPP via TCP
	private Set<IMConnectionListener> connectionListeners; // listeners para escutar a conexão
	private IMServer server;
	/**
	 * Optional; when set it is registered at login as both stanza listener and filter.
	 */
	private AbstractSmackOfflineMessagesListener offlineMessageListener;
	/**
	 * May be null, in which case the session resource falls back to an empty one.
	 */
	private String connectionResourcepart;

	public SmackConnection(IMServer server) throws ConnectionException {
		// The byte[] cast selects the (server, resource, certificate) constructor, because an
		// untyped null would match both three-argument constructors; the result is no offline
		// listener, a null resource and no certificate.
		this(server, null, (byte[]) null);
	}

	public SmackConnection(IMServer server,
			AbstractSmackOfflineMessagesListener offlineMessageListener,
			String connectionResourcepart) throws ConnectionException {
		this.server = server;
		this.offlineMessageListener = offlineMessageListener;
		this.connectionResourcepart = connectionResourcepart;
		this.setConnectionListeners(new HashSet<IMConnectionListener>());
		init(null);
	}

	public SmackConnection(IMServer server,
			AbstractSmackOfflineMessagesListener offlineMessageListener,
			final String connectionResourcepart, byte[] certificado) throws ConnectionException {
		this.server = server;
		this.offlineMessageListener = offlineMessageListener;
		this.connectionResourcepart = connectionResourcepart;
		this.setConnectionListeners(new HashSet<IMConnectionListener>());
		// With a certificate, the key store is loaded and the SSL context built here, so bad bytes
		// or a wrong configured password make the constructor throw ConnectionException.
		init(certificado);
	}
	
	public SmackConnection(IMServer server, String connectionResourcepart, byte[] certificado) throws ConnectionException {
		this(server, null, connectionResourcepart, certificado);
	}
	
	public SmackConnection(IMServer server,
			AbstractSmackOfflineMessagesListener offlineMessageListener)
			throws ConnectionException {
		// The typed listener argument makes this null resolve to the String resource parameter.
		this(server, offlineMessageListener, null);
	}

	@Override
	public void setConnectionListeners(Set<IMConnectionListener> connectionListeners) {
		this.connectionListeners = connectionListeners;
	}

	private void init(byte[] certificado) throws ConnectionException {
		String username = null;
		String password = null;
		ProxyInfo proxyInfo = null;
		if (this.server.getUser() != null) {
			username = this.server.getUser().getUsername();
			password = this.server.getUser().getPassword();
		}
		DomainBareJid xmppServiceDomain;
		try {
			// The service name must parse as a bare domain JID; a stringprep failure becomes
			// ConnectionException.
			xmppServiceDomain = JidCreate.domainBareFrom(this.server.getServiceName());
		} catch (XmppStringprepException e) {
			throw new ConnectionException(e);
		}
		if (this.server.getProxy() != null) {
			proxyInfo = SmackProxyInfoAdapter.from(this.server.getProxy());
		}
		XMPPTCPConnectionConfiguration cf = this.getXmpptcpConnectionConfiguration(certificado, username, password,
				xmppServiceDomain, proxyInfo);
		this.conn = new XMPPTCPConnection(cf);
		// The same server timeout bounds both the socket connect set in the configuration and each
		// wait for a stanza reply.
		this.conn.setPacketReplyTimeout(this.server.getConnectionTimeout());
	}

	private XMPPTCPConnectionConfiguration getXmpptcpConnectionConfiguration(byte[] certificado, String username,
			String password, DomainBareJid xmppServiceDomain, ProxyInfo proxyInfo) throws ConnectionException {
		XMPPTCPConnectionConfiguration cf;
		// With certificate bytes, TLS is required and uses an SSL context built from the JKS key
		// store; without them the security mode is disabled. Both branches otherwise set the same
		// domain, compression, host, port, credentials, resource, timeout and proxy.
		if (certificado != null) {
			KeyStoreRecoverImpl keyStoreRecover = new KeyStoreRecoverImpl();
			KeyStoreData storeData = obterKeyStoreData(certificado);
			KeyStore keyStore = obterKeyStore(keyStoreRecover, storeData);
			cf = XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(xmppServiceDomain)
					.setSecurityMode(ConnectionConfiguration.SecurityMode.required)
					.setCompressionEnabled(true)
					.setHost(this.server.getHostname())
					.setPort(this.server.getPort())
					.setUsernameAndPassword(username, password) 
					.setResource(getSmackResourcepart())
					.setConnectTimeout(this.server.getConnectionTimeout())
					.setProxyInfo(proxyInfo)
					.setCustomSSLContext(obterSslContext(keyStore))
					.build();
		} else {
			cf = XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(xmppServiceDomain)
					.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
					.setCompressionEnabled(true)
					.setHost(this.server.getHostname())
					.setPort(this.server.getPort())
					.setUsernameAndPassword(username, password) 
					.setResource(getSmackResourcepart())
					.setConnectTimeout(this.server.getConnectionTimeout())
					.setProxyInfo(proxyInfo)
					.build();
		}
		return cf;
	}
	
	private SSLContext obterSslContext(KeyStore keyStore)
			throws ConnectionException {
		try {
			// The same configured password that obterKeyStoreData used opens the key store and
			// key; any crypto failure becomes ConnectionException.
			return SSLContextUtils.createSSLContext(keyStore, this.obterPassword());
		} catch (UnrecoverableKeyException | NoSuchAlgorithmException
				| KeyStoreException | KeyManagementException e) {
			throw new ConnectionException(e);
		}
	}

	private KeyStoreData obterKeyStoreData(byte[] certificado) {
		if (certificado == null) {
			throw new CertificadoNaoLocalizadoException(
					"Certificado Open Fire não encontrado.");
		}
		// The bytes are read as a JKS store under the fixed alias shown, protected by the password
		// from application config.
		return new KeyStoreData("alias",
				IKeyStoreData.KeyStoreType.JKS, this.obterPassword(), certificado);
	}

	private KeyStore obterKeyStore(KeyStoreRecoverImpl keyStoreRecover,
			KeyStoreData storeData) throws ConnectionException {
		try {
			return keyStoreRecover.load(storeData);
		} catch (KeyStoreRecoverException e) {
			throw new ConnectionException(e);
		}
	}

	private String obterPassword() {
		return ApplicationConfigUtil.getOpenFireCertificatePassword();
	}

	private Resourcepart getSmackResourcepart() {
		try {
			// A null resource string raises NullPointerException and an invalid one
			// XmppStringprepException; both fall back to Resourcepart.EMPTY with a warning instead
			// of failing.
			return Resourcepart.from(this.getResourcepart());
		} catch (XmppStringprepException | NullPointerException e) {
			LOG.warn(
					"Nao consegui instanciar um Resourcepart conforme eu gostaria. Irei usar um em branco...",
					e);
			return Resourcepart.EMPTY;
		}
	}

	@Override
	public void addConnectionListener(IMConnectionListener observer) {
		// Listeners go into the current set, which login passes to the SmackConnectionListener it
		// creates.
		this.connectionListeners.add(observer);
	}

	@Override
	public void connect() throws ConnectionException {
		this.connect(null);
	}
	
	@Override
	public void connect(byte[] certificado) throws ConnectionException {
		// A fresh connection object is built when none exists or certificate bytes are given,
		// dropping listeners registered on the old one; connect() with null reuses the existing
		// object, even one configured with a certificate.
		if ((this.conn == null) || (certificado != null)) {
			this.init(certificado);
		}
		try {
			this.conn.connect();
		} catch (SmackException.NoResponseException e) {
			LOG.error("Servidor nao respondeu a tempo!", e);
			throw new ConnectionException(e);
		} catch (XMPPException | SmackException e) {
			throw new ConnectionException(e);
		} catch (Exception e) {
			LOG.error("Falha desconhecida: ", e);
			throw new ConnectionException(e);
		}
	}

	@Override
	public boolean isConnected() {
		return this.conn.isConnected();
	}

	@Override
	public void login(String username, String password)
			throws LoginException, ConnectionException {
		this.login(username, password, (byte[]) null);
	}

	@Override
	public void login(String username, String password, byte[] certificado) throws LoginException, ConnectionException {
		// Certificate bytes take effect only when a connect happens here; on a live connection
		// they are ignored.
		if ((this.conn == null) || (!this.conn.isConnected())) {
			this.connect(certificado);
		}
		// An authenticated session returns at once without comparing the given username with the
		// one logged in.
		if (this.conn.isAuthenticated()) {
			return;
		}
		try {
			if (this.offlineMessageListener != null) {
				// The listener object serves as its own filter, so only offline-message stanzas
				// reach it.
				this.conn.addAsyncStanzaListener(this.offlineMessageListener,
						this.offlineMessageListener);
			}
			this.conn.addConnectionListener(new SmackConnectionListener(
					this.connectionListeners, this.conn));
			this.conn.login(username, password);
		} catch (XMPPException | SmackException e) {
			throw new ConnectionException("Erro ao logar = "
					+ e.getMessage(), e);
		} catch (Exception e) {
			throw new ConnectionException(
					"Falha desconhecida ao logar = " + e.getMessage(), e);
		}
	}

	@Override
	public void login(String username, String password,
			Map<String, Object> parameters)
			throws LoginException, ConnectionException {
		// The parameters map is not used.
		this.login(username, password);
	}

	@Override
	public boolean isAuthenticated() {
		return this.conn.isAuthenticated();
	}

	@Override
	public IMChatManager getChatManager() {
		// Each call wraps Smack's ChatManager for this connection in a new SmackChatManager, so
		// its chat cache and listeners are not shared with earlier results.
		return new SmackChatManager(ChatManager.getInstanceFor(this.conn));
	}

	@Override
	public String getServiceName() {
		return this.server.getServiceName();
	}

	@Override
	public void sendMessage(InstantMessage message) throws MessageException {
		try {
			// An unparsable to or from address becomes MessageException; the stanza is sent with
			// type chat.
			Message msg = new Message(JidCreate.from(message.getTo()), Message.Type.chat);
			msg.setFrom(JidCreate.from(message.getFrom()));
			msg.setBody(message.getBody());
			this.conn.sendStanza(msg);
		} catch (SmackException.NotConnectedException e) {
			LOG.error("Erro ao desconectar.", e);
			throw new MessageException("Você deve estar conectado para enviar mensagem.", e);
		} catch (XmppStringprepException e) {
			LOG.error("Falha ao criar destinatario da mensagem: ", e);
			throw new MessageException("Falha ao criar destinatario da mensagem.", e);
		} catch (InterruptedException e) {
			// The flag is restored and the method returns without an exception; the stanza may not
			// have been sent.
			LOG.error("Thread foi interrompida: ", e);
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void disconnect() {
		// Does nothing when not connected; errors while closing are only logged.
		if ((this.conn != null) && (this.conn.isConnected())) {
			try {
				this.conn.disconnect();
			} catch (Exception e) {
				LOG.error("Authenticated.", e);
			}
		}
	}

	@Override
	public String getResourcepart() {	
		return this.connectionResourcepart;
	}

	/**
	 * Gives the raw Smack connection to callers that need Smack services bound to it, such as
	 * SmackAccountManager when it deletes an account.
	 */
	public XMPPConnection getXMPPConnection() {
		return this.conn;
	}

}
