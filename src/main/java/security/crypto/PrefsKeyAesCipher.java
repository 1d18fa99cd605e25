/*
 * Chunked AES/CBC cipher whose data key is created on first use and kept in private
 * SharedPreferences, encrypted under the key and IV from Secret. ChunkedCipher.process calls
 * getCipher for every attempt. getCipher unwraps the stored key once under a lock, then returns a
 * new Cipher set up for the requested mode with the iv field. Building a new Cipher per call keeps
 * concurrent and retried passes from sharing cipher state.
 */
package security.crypto;

import cryptoutil.AesUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import ir.caldenix.base.app.AppContext;
import ir.caldenix.security.Secret;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class PrefsKeyAesCipher extends ChunkedCipher {

    public static final PrefsKeyAesCipher INSTANCE = new PrefsKeyAesCipher();

    /**
     * Preference name holding the Base64 text of the encrypted data key.
     */
    private static final String KEY_KEY = "secret_key";

    public final IvParameterSpec iv = new IvParameterSpec("wF4PqShGy+0zJhTb".getBytes());
    public SecretKeySpec secretKeySpec;

    @Override
    public final Cipher getCipher(final int mode)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                    BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        if (secretKeySpec == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating and storing two different keys.
            synchronized (this) {
                if (secretKeySpec == null) {
                    final var context = AppContext.context;

                    // This key only wraps and unwraps the stored data key; it is never applied to
                    // the payload.
                    final var secretKey = new SecretKeySpec(Secret.getKey(context).getBytes(), "AES");

                    final SharedPreferences prefs =
                            context.getSharedPreferences("v2_encoder_preferences", Context.MODE_PRIVATE);
                    String savedKey = prefs.getString(KEY_KEY, null);
                    if (savedKey == null) {
                        // First use: create a random data key and store it encrypted
                        byte[] keyData = new byte[16];
                        // Sixteen random bytes give an AES-128 key.
                        new SecureRandom().nextBytes(keyData);
                        // This local iv shadows the field, so wrapping uses the IV from Secret and
                        // not the payload IV.
                        byte[] iv = Secret.getIV(context).getBytes();
                        final Cipher initialCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                        initialCipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));

                        byte[] data = initialCipher.doFinal(keyData, 0, keyData.length);
                        savedKey = Base64.encodeToString(data, Base64.DEFAULT);
                        // commit writes synchronously, so the key is stored before anything is
                        // encrypted with it.
                        prefs.edit().putString(KEY_KEY, savedKey).commit();
                    }

                    // A freshly made key and an existing one both go through the same
                    // decode-and-unwrap path.
                    final var encryptedKey = Base64.decode(savedKey, Base64.DEFAULT);

                    final var keySpec2 =
                            AesUtils.decrypt(
                                    secretKey,
                                    Secret.getIV(context).getBytes(),
                                    encryptedKey,
                                    encryptedKey.length);

                    secretKeySpec = new SecretKeySpec(keySpec2, "AES");
                }
            }
        }

        // Every payload, in either mode, is processed with the unwrapped key and the same iv
        // field.
        cipher.init(mode, secretKeySpec, iv);
        return cipher;
    }
}
