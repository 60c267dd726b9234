// Stand-in for the device's AndroidKeyStore, part of the device, which Robolectric lacks: a JCA
// provider named "AndroidKeyStore" with a KeyStore that keeps keys in memory and an AES
// KeyGenerator that takes a KeyGenParameterSpec and stores the key under its alias. Whoever plays
// the device installs it with install(), as the device does at boot.
package androidkeystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keys live only in this provider's map, so they are lost on each install() and with the process,
 * unlike the device's store, which keeps them across restarts.
 */
public final class AndroidKeyStoreProvider extends Provider {

    private static final String NAME = "AndroidKeyStore";

    private final Map<String, Key> mKeys = new ConcurrentHashMap<>();

    private AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for the device's AndroidKeyStore");
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new Store(mKeys);
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new Generator(mKeys);
            }
        });
    }

    /** Installs a new, empty key store in place of any earlier one. */
    public static void install() {
        Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    private static final class Generator extends KeyGeneratorSpi {

        private final Map<String, Key> mKeys;
        private KeyGenParameterSpec mSpec;

        Generator(Map<String, Key> keys) {
            mKeys = keys;
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec is required");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is required");
            }
            mSpec = (KeyGenParameterSpec) params;
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec is required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] keyBytes = new byte[(mSpec.getKeySize() > 0 ? mSpec.getKeySize() : 128) / 8];
            new SecureRandom().nextBytes(keyBytes);
            // The key is a plain SecretKeySpec whose getEncoded gives the raw bytes, unlike the
            // device, whose keys never expose their material; purposes, block modes and the spec's
            // other limits are not enforced here.
            SecretKey key = new SecretKeySpec(keyBytes, "AES");
            mKeys.put(mSpec.getKeystoreAlias(), key);
            return key;
        }
    }

    private static final class Store extends KeyStoreSpi {

        private final Map<String, Key> mKeys;

        Store(Map<String, Key> keys) {
            mKeys = keys;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return mKeys.get(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            mKeys.remove(alias);
        }

        /**
         * The arguments are ignored, whereas the device's store rejects any non-null stream.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(mKeys.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return mKeys.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return mKeys.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return mKeys.containsKey(alias);
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            mKeys.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }
}
