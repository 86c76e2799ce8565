/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Android Base64 text, so decrypt reverses encrypt when both get the same key.
 */
package selrolix.lemanagere.xplorer.core;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    // The key bytes serve both as the AES key and as the IV.
    public static String encrypt(String data, String key){
        byte[] encrypted = null;
        try {
            // Splitting the transformation string gives "AES" as the key algorithm. The key must
            // encode to 16, 24 or 32 bytes, and the same bytes form the IV, which CBC needs at 16
            // bytes, so only a 16-byte key gets past init.
            SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES/CBC/PKCS5Padding".split("/")[0]);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sks, new IvParameterSpec(key.getBytes()));
            encrypted = cipher.doFinal(data.getBytes());
        } catch (Exception ex) {
            // Any provider failure, including a bad key length, surfaces as an unchecked
            // IllegalArgumentException that wraps the cause.
            throw new IllegalArgumentException(ex);
        }

        // Padding rounds up to whole 16-byte blocks: 5 bytes of data give 16 bytes, which become
        // 24 Base64 characters plus the line break that DEFAULT appends.
        return new String(Base64.encodeToString(encrypted, Base64.DEFAULT));
    }

    public static String decrypt(String data, String key){
        byte[] decrypted = null;

        try {
            SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES/CBC/PKCS5Padding".split("/")[0]);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, sks, new IvParameterSpec(key.getBytes()));
            // Base64.decode skips that line break. A wrong key or damaged text normally fails the
            // padding check and is rethrown below.
            decrypted = cipher.doFinal(Base64.decode(data.getBytes(), Base64.DEFAULT));
        } catch (Exception ex) {
            System.out.println(ex.toString());
            throw new IllegalArgumentException(ex);
        }
        return new String(decrypted);
    }

}
