/*
 * Smack server type whose behaviour all comes from IMServerDefaultImpl.
 */
package br.com.zenmeren.im.impl.smack;

import br.com.zenmeren.im.impl.IMServerDefaultImpl;

public class SmackServer extends IMServerDefaultImpl {}
