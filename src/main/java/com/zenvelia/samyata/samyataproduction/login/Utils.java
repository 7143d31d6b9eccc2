package com.zenvelia.samyata.samyataproduction.login;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import javax.crypto.Cipher;

// SKELETON: placeholder so the tree compiles; replace with the real class.
public class Utils {
    public static boolean checkSensorState(Context context) { return false; }
    public static String encryptString(String toEncrypt) { return null; }
    public static String decryptString(String encrypted, Cipher cipher) { return null; }
    public static FingerprintManager.CryptoObject getCryptoObject() { return null; }
    public static void getDatabase() { }
}
