/*
 * Mutable holder for a proxy's host, porta, usuario and senha. Until they are set, porta is 0 and
 * the strings are null.
 */
package br.com.zenmeren.util.http.proxy;

public class ProxyBean {

	private String host;
	private int porta;
	private String usuario;
	private String senha;

	public String getHost() {
		return this.host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPorta() {
		return this.porta;
	}

	public void setPorta(int porta) {
		this.porta = porta;
	}

	public String getUsuario() {
		return this.usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getSenha() {
		return this.senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

}
