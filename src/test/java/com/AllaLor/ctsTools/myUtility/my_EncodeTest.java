/*
 * Checks that text encrypted by one my_Encode with a key comes back unchanged when a second,
 * separate instance decrypts it with the same key; input, keys and results pass through public
 * fields around each call.
 */
package com.AllaLor.ctsTools.myUtility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class my_EncodeTest
{
    @Test
    void decryptGivesBackWhatEncryptMade() {
        my_Encode enc = new my_Encode();
        enc.EncryptKey = "key-1";
        enc.InputString = "密码 secret";
        enc.DesEncrypt();
        String cipher = enc.OutString;
        assertNotEquals("密码 secret", cipher);

        my_Encode dec = new my_Encode();
        dec.DecryptKey = "key-1";
        dec.InputString = cipher;
        dec.DesDecrypt();
        assertEquals("密码 secret", dec.OutString);
    }
}
