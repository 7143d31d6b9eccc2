/*
 * Listens for one fingerprint on API 23 and newer. On a match, it uses the cipher carried back in
 * the authenticated crypto object to decrypt the password Biometric stored under KEY_PASSWORD,
 * then passes the result to the listener. Biometric creates one instance per listen and calls
 * startAuth. cancel aborts the listen through the same CancellationSignal, and a cancelled signal
 * stays cancelled, so a new listen needs a new instance.
 */
package com.zenvelia.samyata.samyataproduction.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import javax.crypto.Cipher;

@RequiresApi(api = Build.VERSION_CODES.M)
public class HandlingFingerprint extends FingerprintManager.AuthenticationCallback {

    private CancellationSignal cancellationSignal;
    private Context context;
    private SharedPreferences mSharedPreferences;
    private IAuthenticateListener mListener;
    AlertDialog.Builder builder;
    HandlingFingerprint(Context context, SharedPreferences sharedPreferences, IAuthenticateListener listener){
        this.context = context;
        mSharedPreferences = sharedPreferences;
        mListener = listener;
        cancellationSignal = new CancellationSignal();
    }
    @SuppressLint("NewApi")
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {

        // Without the USE_FINGERPRINT permission it returns silently, and no callback ever fires.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            // TODO: Consider calling
            //    ActivityCompat#requestPermissions
            // here to request the missing permissions, and then overriding
            //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
            //                                          int[] grantResults)
            // to handle the case where the user grants the permission. See the documentation
            // for ActivityCompat#requestPermissions for more details.
            return;
        }
        // Flags must be 0. A null handler delivers callbacks on the main thread, which the toast
        // and the listener's UI work need.
        manager.authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
    }

    @Override
    public void onAuthenticationFailed() {
        // Fires when a finger is read but not recognised. The listen continues, so the user can
        // try again.
        Toast.makeText(context,"Authentication failed",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {}

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // The cipher comes back with the result after the match, and Utils.decryptString applies
        // it to the stored value.
        FingerprintManager.CryptoObject cryptoObject = result.getCryptoObject();
        Cipher cipher = cryptoObject.getCipher();
        String password = Utils.decryptString(mSharedPreferences.getString(Biometric.KEY_PASSWORD, null),cipher);
        mListener.onAuthenticate(password);
    }
    void cancel() {if(cancellationSignal!=null) {cancellationSignal.cancel();}}
}
