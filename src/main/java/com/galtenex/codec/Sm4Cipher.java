/*
 * Encrypts and decrypts byte arrays with SM4 in CBC mode with PKCS7 padding, through the Bouncy
 * Castle lightweight API. Each call builds a fresh cipher from the given key and IV, so nothing is
 * shared between calls. Any failure, such as a bad key length or bad padding, is rethrown as a
 * RuntimeException carrying the cause.
 */
package com.galtenex.codec;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class Sm4Cipher {
    
     public static byte[] encryptSm4Cbc(byte[] key,byte[] original, byte[] iv) {

         try {
             SM4Engine sm4Engine = new SM4Engine();
             BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(sm4Engine), new PKCS7Padding());

             cipher.init(true, new ParametersWithIV(new KeyParameter(key), iv));
             // getOutputSize gives an upper bound. processBytes writes j bytes and doFinal writes
             // the rest, including the padding, so the result is trimmed to their total; for
             // example, 20 clear bytes become two 16-byte blocks, 32 bytes.
             byte[] data = new byte[cipher.getOutputSize(original.length)];
             int j = cipher.processBytes(original, 0, original.length, data, 0);

             return ByteUtils.copyRange(data, 0, j + cipher.doFinal(data, j));

         } catch (Exception e) {
             throw new RuntimeException("Exception in encryptSm4CbcPkcs7, msg=" + e.getMessage(), e);
         }
    }

    public static byte[] decryptSm4Cbc(byte[] key,byte[] data, byte[] iv) {
        try {
            SM4Engine sm4Engine = new SM4Engine();

            BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(sm4Engine), new PKCS7Padding());

            cipher.init(false, new ParametersWithIV(new KeyParameter(key), iv));
            // On decryption the bound still counts the padding in the data; doFinal strips it, so
            // the copy keeps only the clear bytes.
            byte[] retv = new byte[cipher.getOutputSize(data.length)];
            int j = cipher.processBytes(data, 0, data.length, retv, 0);

            return ByteUtils.copyRange(retv, 0, j + cipher.doFinal(retv, j));

        } catch (Exception e) {
            throw new RuntimeException("Exception in decryptSm4CbcPkcs7, msg=" + e.getMessage(), e);
        }
    }
}
