/*
 * Stands in for the device's Android Keystore (the "AndroidKeyStore" security provider), which a JVM under
 * Robolectric does not have: KeyPairGenerator "RSA" made from a KeyGenParameterSpec, and KeyStore
 * "AndroidKeyStore" that finds the pair by its alias (the private key, and a certificate holding the public key).
 * As on the device, the private key is the keystore's own key, used only through the keystore's cipher
 * "RSA/ECB/OAEPWithSHA-256AndMGF1Padding", whose MGF1 digest is SHA-1 unless told otherwise.
 * The keys are plain RSA keys kept in memory until install() is called again. The fingerprint the real keystore
 * demands before the private key decrypts is not checked here; Robolectric's FingerprintManager stands for the sensor.
 */
package com.zenvelia.samyata.host;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class StandInKeyStore extends Provider {
    private static final String NAME = "AndroidKeyStore";
    private static final String OAEP = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    private static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<>();

    public StandInKeyStore() {
        super(NAME, "1", "Android Keystore stand-in");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
        put("Cipher." + OAEP, OaepCipher.class.getName());
        put("Cipher." + OAEP + " SupportedKeyClasses", KeystoreKey.class.getName());
    }

    /** A fresh, empty keystore for this device; added last, as Android adds its keystore provider. */
    public static void install() {
        Security.removeProvider(NAME);
        KEYS.clear();
        Security.addProvider(new StandInKeyStore());
    }

    /** Makes an RSA pair for the spec's alias and keeps it. */
    public static class Generator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("KeyGenParameterSpec needed");
            spec = (KeyGenParameterSpec) params;
        }

        @Override public void initialize(int keysize, SecureRandom random) { throw new UnsupportedOperationException(); }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : 2048);
                KeyPair pair = rsa.generateKeyPair();
                KEYS.put(spec.getKeystoreAlias(), pair);
                return pair;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The keystore's view of the pairs: load, look up by alias; it is filled only by Generator. */
    public static class Store extends KeyStoreSpi {
        @Override public void engineLoad(InputStream stream, char[] password) {}
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.containsKey(alias) ? new KeystoreKey(KEYS.get(alias).getPrivate()) : null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return KEYS.containsKey(alias) ? new PublicKeyCertificate(KEYS.get(alias).getPublic()) : null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return KEYS.containsKey(alias) ? new Certificate[] {engineGetCertificate(alias)} : null;
        }

        @Override public Date engineGetCreationDate(String alias) { throw new UnsupportedOperationException(); }
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public String engineGetCertificateAlias(Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    }

    /** The certificate the keystore gives for a pair: only its public key is used. */
    private static class PublicKeyCertificate extends Certificate {
        private final PublicKey key;

        PublicKeyCertificate(PublicKey key) { super("X.509"); this.key = key; }
        @Override public PublicKey getPublicKey() { return key; }
        @Override public byte[] getEncoded() { throw new UnsupportedOperationException(); }
        @Override public void verify(PublicKey key) { throw new UnsupportedOperationException(); }
        @Override public void verify(PublicKey key, String sigProvider) { throw new UnsupportedOperationException(); }
        @Override public String toString() { return "stand-in certificate for " + key.getAlgorithm() + " key"; }
    }

    /** The keystore's handle on a private key: it gives out no key material. */
    public static final class KeystoreKey implements PrivateKey {
        private final PrivateKey rsa;

        KeystoreKey(PrivateKey rsa) { this.rsa = rsa; }
        @Override public String getAlgorithm() { return "RSA"; }
        @Override public String getFormat() { return null; }
        @Override public byte[] getEncoded() { return null; }
    }

    /** The keystore's OAEP cipher over its own keys. */
    public static class OaepCipher extends CipherSpi {
        private final Cipher rsa = Cipher.getInstance(OAEP, "SunJCE");

        public OaepCipher() throws GeneralSecurityException {}

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            if (!(key instanceof KeystoreKey)) throw new InvalidKeyException("not a keystore key");
            rsa.init(opmode, ((KeystoreKey) key).rsa, params != null ? params
                    : new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT), random);
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            try {
                engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
            } catch (InvalidAlgorithmParameterException e) {
                throw new InvalidKeyException(e);
            }
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int len) throws IllegalBlockSizeException, BadPaddingException {
            return rsa.doFinal(input, offset, len);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) { throw new UnsupportedOperationException(); }
        @Override protected byte[] engineUpdate(byte[] input, int offset, int len) { return rsa.update(input, offset, len); }
        @Override protected int engineUpdate(byte[] in, int off, int len, byte[] out, int o) { throw new UnsupportedOperationException(); }
        @Override protected int engineDoFinal(byte[] in, int off, int len, byte[] out, int o) { throw new UnsupportedOperationException(); }
        @Override protected void engineSetMode(String mode) { throw new UnsupportedOperationException(); }
        @Override protected void engineSetPadding(String padding) { throw new UnsupportedOperationException(); }
        @Override protected int engineGetBlockSize() { return 0; }
        @Override protected int engineGetOutputSize(int inputLen) { return rsa.getOutputSize(inputLen); }
        @Override protected byte[] engineGetIV() { return null; }
        @Override protected AlgorithmParameters engineGetParameters() { return rsa.getParameters(); }
    }
}
