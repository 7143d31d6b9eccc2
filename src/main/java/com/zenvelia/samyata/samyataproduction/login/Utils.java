package com.zenvelia.samyata.samyataproduction.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.firestore.FirebaseFirestore;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * The PIN kept on the device for fingerprint unlock: an RSA key pair in the Android Keystore.
 * Encrypting uses the public key at any time; decrypting needs the private key, which the
 * keystore only releases to a cipher after a fingerprint has been recognised.
 */
public class Utils {

    private static final String TAG = "Utils";
    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "samyata_pin_key";
    private static final String TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

    /** The one Firestore instance every screen shares. */
    public static FirebaseFirestore getDatabase() {
        return FirebaseFirestore.getInstance();
    }

    /** The profile's "Key" for a password: "salt:hash" in Base64, the hash a salted PBKDF2 of the password. */
    public static String hashKey(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + pbkdf2(password, salt);
    }

    /** True when the typed password, hashed with the stored salt, gives the stored "Key". */
    public static boolean checkKey(String password, String key) {
        int colon = key.indexOf(':');
        if (colon < 0) {
            return false;
        }
        byte[] salt = Base64.decode(key.substring(0, colon), Base64.NO_WRAP);
        return MessageDigest.isEqual(pbkdf2(password, salt).getBytes(), key.substring(colon + 1).getBytes());
    }

    private static String pbkdf2(String password, byte[] salt) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] hash = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the device can unlock with a fingerprint: a sensor, a secure lock screen and a finger enrolled. */
    @SuppressLint("NewApi")
    public static boolean checkSensorState(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return fingerprintManager != null && fingerprintManager.isHardwareDetected()
                && keyguardManager != null && keyguardManager.isKeyguardSecure()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    /** Encrypts with the public key and returns Base64 text, or null when the keystore fails. */
    public static String encryptString(String toEncrypt) {
        try {
            KeyStore keyStore = getKeyStore();
            PublicKey key = keyStore.getCertificate(KEY_ALIAS).getPublicKey();
            // the keystore's public key carries restrictions a software cipher does not accept, so it is copied
            PublicKey unrestricted = KeyFactory.getInstance(key.getAlgorithm()).generatePublic(new X509EncodedKeySpec(key.getEncoded()));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, unrestricted, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
            return Base64.encodeToString(cipher.doFinal(toEncrypt.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "encryptString failed", e);
            return null;
        }
    }

    /** Decrypts Base64 text with a cipher the fingerprint has unlocked; null on failure. */
    public static String decryptString(String encrypted, Cipher cipher) {
        try {
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "decryptString failed", e);
            return null;
        }
    }

    /** A cipher in decrypt mode over the private key, for FingerprintManager.authenticate; null on failure. */
    @TargetApi(Build.VERSION_CODES.M)
    public static FingerprintManager.CryptoObject getCryptoObject() {
        try {
            KeyStore keyStore = getKeyStore();
            PrivateKey key = (PrivateKey) keyStore.getKey(KEY_ALIAS, null);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new FingerprintManager.CryptoObject(cipher);
        } catch (Exception e) {
            Log.e(TAG, "getCryptoObject failed", e);
            return null;
        }
    }

    /** The Android Keystore, with the key pair made on first use. */
    @TargetApi(Build.VERSION_CODES.M)
    private static KeyStore getKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
        keyStore.load(null);
        if (!keyStore.containsAlias(KEY_ALIAS)) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE);
            generator.initialize(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setUserAuthenticationRequired(true)
                    .build());
            generator.generateKeyPair();
        }
        return keyStore;
    }
}
