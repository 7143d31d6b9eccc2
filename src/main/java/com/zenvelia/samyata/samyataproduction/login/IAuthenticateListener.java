/*
 * Receives the decrypted stored password after a successful fingerprint match.
 */
package com.zenvelia.samyata.samyataproduction.login;

public interface IAuthenticateListener {
    void onAuthenticate(String password);
}
