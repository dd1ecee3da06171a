/*
 * Callback that receives each incoming InstantMessage delivered to a registered listener.
 */
package br.com.zenmeren.im;

public interface InstantMessageListener {

	void processMessage(InstantMessage message);

}
