/*
 * Holds the client's key material as a single enum instance that is built the first time INSTANCE
 * is used. The constructor reads an X.509 certificate from a raw resource to get the RSA public
 * key, and it hashes a license resource; the getters then hand these out. Both resources are read
 * through CBFramework.getApplication(), so the application must be set before INSTANCE is first
 * touched. If any step throws, the error is logged and any field not yet reached stays null.
 */
package com.lanvelix.cbframework.security;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.common.util.CBConverter;
import com.lanvelix.cbframework.common.util.CBHash;
import com.lanvelix.cbframework.common.util.CBLicenseUtil;
import com.lanvelix.cbframework.common.util.CBStreamOperator;
import com.lanvelix.cbframework.log.CBLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public enum CBClientKeyStore implements CBKeyStore {

    INSTANCE;

    private RSAPublicKey publicKey;
    private byte[] licenseHash;

    CBClientKeyStore() {
        try {
            InputStream in = CBFramework.getApplication().getResources()
                    .openRawResource(R.raw.cbframework_cert);
            X509Certificate x509Certificate = (X509Certificate) CertificateFactory
                    .getInstance("X.509").generateCertificate(in);
            // The cast expects an RSA key; any other key type throws ClassCastException, which the
            // catch below logs, and publicKey stays null.
            publicKey = (RSAPublicKey) x509Certificate.getPublicKey();

            // hash type 2 (SHA1) of the license resource
            licenseHash = CBHash.getHashByBytes(
                    2,
                    CBStreamOperator.getInputStreamBytes(
                            CBFramework.getApplication().getResources()
                                    .openRawResource(R.raw.cbframework_license), true));
        } catch (Exception e) {
            CBLogger.t(e);
        }
    }

    public static String makeHashString(String hashText,
            byte[] bytesToHash) {
        ByteArrayOutputStream bao = null;
        try {
            bao = new ByteArrayOutputStream();
            // Text bytes come first and raw bytes second, so the hash covers their concatenation;
            // a null part is skipped, and with both null an empty array is hashed.
            if (hashText != null) {
                bao.write(hashText.getBytes());
            }

            if (bytesToHash != null) {
                bao.write(bytesToHash);
            }

            // hash type 1 (MD5)
            return CBConverter.bytesToHex(CBHash.getHashByBytes(
                    1, bao.toByteArray()));
        } catch (Exception e) {
            CBLogger.t(e);
        } finally {
            CBStreamOperator.close(bao);
        }

        // Reached only when writing or hashing threw, so callers get an empty string rather than
        // an exception.
        return "";
    }

    @Override
    public final byte[] getEncryptKey() {
        return getEncryptKey(null);
    }

    @Override
    public final byte[] getEncryptKey(String objectName) {
        // Keys are derived from the license hash, so after a failed constructor this passes null
        // along.
        return CBLicenseUtil.getKey(licenseHash, objectName);
    }

    @Override
    public final RSAPrivateKey getPrivateKey() {
        return getPrivateKey(null);
    }

    @Override
    public final RSAPrivateKey getPrivateKey(String objectName) {
        // No private key is held here: every name, including the null from the no-argument form,
        // gives null.
        return null;
    }

    @Override
    public final RSAPublicKey getPublicKey() {
        return getPublicKey(null);
    }

    @Override
    public final RSAPublicKey getPublicKey(String objectName) {
        // The name is ignored, so every caller gets the one certificate key.
        return publicKey;
    }
}
