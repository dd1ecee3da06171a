/*
 * Declares account operations on the messaging server, namely creating, updating and deleting a
 * User, where creation and deletion report failure through checked exceptions.
 */
package br.com.zenmeren.im;

import br.com.zenmeren.im.exception.AccountCreationException;
import br.com.zenmeren.im.exception.AccountDeletionException;

public interface IMAccountManager {

	void createUser(User user) throws AccountCreationException;

	void updateUser(User user);

	void deleteUser(User user) throws AccountDeletionException;

}
