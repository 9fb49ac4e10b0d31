package com.telnotec.rsautils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a server public key: RSA/ECB/PKCS1Padding over the UTF-8 text in blocks of
 * (key bytes - 11), the cipher blocks joined and Base64 encoded.
 */
public class RSAUtils {
    private static String loadedKey;
    private static RSAPublicKey publicKey;

    /**
     * Reads a Base64 X.509 public key; the key stays loaded until another one is given. A key that
     * can't be read leaves none loaded, so encryptWithRSA fails.
     */
    public static void loadPublicKey(String base64Key) {
        if (base64Key.equals(loadedKey)) return;
        loadedKey = base64Key;
        try {
            byte[] der = Base64.decode(base64Key, Base64.DEFAULT);
            publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            publicKey = null;
        }
    }

    public static String encryptWithRSA(String plain) throws GeneralSecurityException {
        if (publicKey == null) throw new GeneralSecurityException("no public key loaded");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int block = (publicKey.getModulus().bitLength() + 7) / 8 - 11;
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            byte[] encrypted = cipher.doFinal(data, offset, Math.min(block, data.length - offset));
            out.write(encrypted, 0, encrypted.length);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
