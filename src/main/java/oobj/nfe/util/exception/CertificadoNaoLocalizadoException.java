/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package oobj.nfe.util.exception;

public class CertificadoNaoLocalizadoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CertificadoNaoLocalizadoException(String message) {
		super(message);
	}

}
