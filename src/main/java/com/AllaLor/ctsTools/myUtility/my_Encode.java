/*
 * Encrypts and decrypts text with AES through public fields: set InputString plus EncryptKey or
 * DecryptKey, call DesEncrypt or DesDecrypt, then read OutString. The 128-bit key is not the
 * password itself but is drawn from a SHA1PRNG seeded with the password bytes. Decryption rebuilds
 * the same key by repeating that seeding with the same password. Ciphertext travels as standard
 * Base64 text.
 */
package com.AllaLor.ctsTools.myUtility;

import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class my_Encode
{
    public String EncryptKey;
    public String InputString;
    public String DecryptKey;
    public String OutString;
    
    public my_Encode() {
        this.EncryptKey = "";
        this.InputString = "";
        this.DecryptKey = "";
        // OutString is not updated when an operation throws, because both methods catch and
        // discard every exception.
        this.OutString = null;
    }
    
    public void DesEncrypt() {
        try {
            String content = this.InputString;
            String password = this.EncryptKey;
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            // Seeding right after getInstance, before any output is drawn, is what lets DesDecrypt
            // reproduce the same key from the same password.
            random.setSeed(password.getBytes());
            kgen.init(128, random);
            SecretKey secretKey = kgen.generateKey();
            byte[] enCodeFormat = secretKey.getEncoded();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            // "AES" with no mode or padding takes the provider default, so DesDecrypt must request
            // the identical transformation.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // UTF-8 here is matched by UTF-8 decoding in DesDecrypt, so non-ASCII text
            // round-trips.
            byte[] byteContent = content.getBytes("utf-8");
            byte[] result = cipher.doFinal(byteContent);
            this.OutString = Base64.getEncoder().encodeToString(result);
        }
        catch (Exception ex) {}
    }
    
    public void DesDecrypt() {
        try {
            String content = this.InputString;
            String password = this.DecryptKey;
            // Empty, whitespace-only or "null" input sets OutString to null instead of being
            // decoded.
            if (myString.IsEmpty(content)) {
                this.OutString = null;
            }
            else {
                // Malformed Base64, like any cipher failure below, is caught and leaves OutString
                // at its earlier value.
                byte[] encrypted = Base64.getDecoder().decode(content);
                KeyGenerator kgen = KeyGenerator.getInstance("AES");
                SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
                random.setSeed(password.getBytes());
                kgen.init(128, random);
                SecretKey secretKey = kgen.generateKey();
                byte[] enCodeFormat = secretKey.getEncoded();
                SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] result = cipher.doFinal(encrypted);
                this.OutString = new String(result, "utf-8");
            }
        }
        catch (Exception ex) {}
    }
}
