/*
 * Reads the certificate password from the application.properties resource at the classpath root,
 * loading the file afresh on every call with no caching.
 */
package br.com.zenmeren.im.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ApplicationConfigUtil {

	private static final String ARQUIVO_CONFIGURACAO = "/application.properties";
	private static final String OPENFIRE_CERTIFICATE_PASSWORD = "openfire.certificate.password";

	private ApplicationConfigUtil() {}

	public static String getOpenFireCertificatePassword() {
		return carregarConfiguracao().getProperty(OPENFIRE_CERTIFICATE_PASSWORD);
	}

	/**
	 * Throws IllegalStateException when the resource is absent or cannot be read. If the file is
	 * present but lacks the key, getProperty returns null and so does the public getter.
	 */
	private static Properties carregarConfiguracao() {
		Properties properties = new Properties();
		try (InputStream in = ApplicationConfigUtil.class.getResourceAsStream(ARQUIVO_CONFIGURACAO)) {
			if (in == null) {
				throw new IllegalStateException("Arquivo de configuração não encontrado: " + ARQUIVO_CONFIGURACAO);
			}
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Falha ao ler o arquivo de configuração: " + ARQUIVO_CONFIGURACAO, e);
		}
		return properties;
	}

}
