/*
 * RSA helpers. They cover raw block encryption and decryption with "RSA/ECB/NoPadding", key-pair
 * generation, and building keys from a modulus and exponent or from Base64 DER (PKCS#8 private,
 * X.509 public). They also sign and verify byte arrays or streams. The static block tries to
 * register BouncyCastle as the first provider when it is on the classpath. Key, cipher and signing
 * methods wrap failures in CBException "MPCM033", while the verify methods return false instead.
 */
package com.lanvelix.cbframework.common.security;

import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.common.util.CBBase64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CBRSA {

    /**
     * With no padding, the block size in encrypt is the full modulus length, because the padding
     * checks test this string.
     */
    public static final String   RSA        = "RSA/ECB/NoPadding";

    public static final String   MD5withRSA = "MD5withRSA";

    public static final String   SHA1withRSA = "SHA1withRSA";

    static {
        // BouncyCastle is optional; registration failures are ignored
        try {
            // Inserting at position 1 makes getInstance calls without a named provider prefer
            // BouncyCastle. If the class is absent, the exception is swallowed and the default
            // providers are used.
            Security.insertProviderAt((Provider) Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider").newInstance(), 1);
        } catch (Exception e) {
        }
    }

    public static byte[] decrypt(RSAKey key, byte[] data) throws CBException {
        try {
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.DECRYPT_MODE, (Key) key);

            // The block size is the modulus length in bytes. For example, a 1024-bit key gives
            // 128, so 256 input bytes are decrypted as 2 separate blocks and concatenated.
            int bufferSize = key.getModulus().bitLength() / 8;
            int blocks = data.length / bufferSize;

            if (blocks > 0) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                for (int block = 0; block < blocks; block++) {
                    bos.write(cipher.doFinal(data, block * bufferSize, bufferSize));
                }

                return bos.toByteArray();
            }
            // Input shorter than one block is passed to the cipher in a single call.
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CBException(e, "MPCM033");
        }
    }

    public static byte[] encrypt(RSAKey key, final byte[] data) throws CBException {
        try {
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.ENCRYPT_MODE, (Key) key);

            int maxEncryptSize;

            // With the current transformation, neither padding substring is present, so the final
            // else sets the size to the full modulus length, for example 128 for a 1024-bit key.
            if (RSA.contains("PKCS1Padding"))
                maxEncryptSize = key.getModulus().bitLength() / 8 - 11;
            if (RSA.contains("OAEPPadding"))
                maxEncryptSize = key.getModulus().bitLength() / 8 - 42;
            else
                maxEncryptSize = key.getModulus().bitLength() / 8;

            int blocks = data.length / maxEncryptSize;

            if (blocks > 0) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                for (int block = 0; block < blocks; block++) {
                    bos.write(cipher.doFinal(data, block * maxEncryptSize, maxEncryptSize));
                }

                // The leftover bytes after the full blocks are encrypted as one more, shorter
                // block. For example, 300 bytes with a size of 128 give 2 full blocks plus 44
                // bytes, 3 cipher calls in all.
                int last = data.length % maxEncryptSize;

                if (last != 0) {
                    bos.write(cipher.doFinal(data, data.length - last, last));
                }

                return bos.toByteArray();
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CBException(e, "MPCM033");
        }
    }

    public static KeyPair generateKeyPair(int keysize) throws CBException {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            // A new SecureRandom seeds every key pair, so repeated calls give different keys.
            kpg.initialize(keysize, new SecureRandom());
            return kpg.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
            throw new CBException(e, "MPCM033");
        }
    }

    public static RSAPrivateKey generateRSAPrivateKey(BigInteger modulus,
                                                      BigInteger private_exponent)
                                                                                  throws CBException {
        try {
            return (RSAPrivateKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new RSAPrivateKeySpec(modulus, private_exponent));
        } catch (Exception e) {
            e.printStackTrace();
            throw new CBException(e, "MPCM033");
        }
    }

    public static RSAPublicKey generateRSAPublicKey(BigInteger modulus, BigInteger public_exponent)
                                                                                                   throws CBException {
        try {
            return (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(modulus, public_exponent));
        } catch (Exception e) {
            throw new CBException(e, "MPCM033");
        }
    }

    /**
     * The string must be Base64 of a PKCS#8 DER private key. Any decoding or parsing error is
     * wrapped in CBException.
     */
    public static RSAPrivateKey getRSAPrivateKey(final String base64String) throws CBException {
        try {
            return (RSAPrivateKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(CBBase64.decode(base64String.getBytes())));
        } catch (Exception e) {
            throw new CBException(e, "MPCM033");
        }
    }

    /**
     * This expects Base64 of an X.509 SubjectPublicKeyInfo DER public key.
     */
    public static RSAPublicKey getRSAPublicKey(final String base64String) throws CBException {
        try {
            return (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(CBBase64.decode(base64String.getBytes())));
        } catch (Exception e) {
            throw new CBException(e, "MPCM033");
        }
    }

    /**
     * The public exponent is read through RSAPrivateCrtKey, so only CRT keys work, such as those
     * from generateKeyPair or PKCS#8. A key from generateRSAPrivateKey throws ClassCastException,
     * which is not wrapped here.
     */
    public static RSAPublicKey getRSAPublicKey(final RSAPrivateKey rsakey) throws CBException {
        return generateRSAPublicKey(new BigInteger(rsakey.getModulus().toByteArray()),
            new BigInteger(((RSAPrivateCrtKey) rsakey).getPublicExponent().toByteArray()));
    }

    /**
     * The algorithm is a Signature name such as MD5withRSA or SHA1withRSA above; an unknown name
     * is wrapped in CBException.
     */
    public static byte[] signature(String algorithm, byte[] data, PrivateKey key)
                                                                                 throws CBException {
        try {
            Signature sig = Signature.getInstance(algorithm);
            sig.initSign(key);
            sig.update(data);
            return sig.sign();
        } catch (Exception e) {
            throw new CBException(e, "MPCM033");
        }
    }

    public static byte[] signatureIs(String algorithm, InputStream data, PrivateKey key)
                                                                                        throws CBException {
        try {
            Signature sig = Signature.getInstance(algorithm);
            sig.initSign(key);
            byte[] buf = new byte[1024];

            // The stream is read in 1024-byte chunks until read returns -1. It is not closed, so
            // the caller keeps ownership.
            while (true) {
                int len = data.read(buf);

                if (len == -1) {
                    break;
                }

                sig.update(buf, 0, len);
            }

            return sig.sign();
        } catch (Exception e) {
            throw new CBException(e, "MPCM033");
        }
    }

    /**
     * Every exception, including a badly formed signature or an unknown algorithm, becomes false.
     * A false result does not tell a mismatch apart from an error.
     */
    public static boolean verify(String algorithm, byte[] data, byte[] signature, PublicKey key) {
        try {
            Signature sig = Signature.getInstance(algorithm);
            sig.initVerify(key);
            sig.update(data);
            return sig.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean verifyIs(String algorithm,
                                   InputStream data,
                                   byte[] signature,
                                   PublicKey key) {
        try {
            Signature sig = Signature.getInstance(algorithm);
            sig.initVerify(key);
            byte[] buf = new byte[1024];

            // This reads the stream the same way as signatureIs and leaves it open. A read error
            // returns false rather than throwing.
            while (true) {
                int len = data.read(buf);

                if (len == -1) {
                    break;
                }

                sig.update(buf, 0, len);
            }

            return sig.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }
}
