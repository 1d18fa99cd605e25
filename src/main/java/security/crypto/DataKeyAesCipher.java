/*
 * Decrypts data with AES using a key fetched from Secret.getDataKey and a fixed 16-byte IV. The
 * key is built lazily on the first decrypt and then reused.
 */
package security.crypto;

import cryptoutil.AesUtils;

import ir.caldenix.base.app.AppContext;
import ir.caldenix.security.Secret;

import javax.crypto.spec.SecretKeySpec;

public final class DataKeyAesCipher extends Crypter {

    public static final DataKeyAesCipher INSTANCE = new DataKeyAesCipher();

    public static final byte[] ZERO_IV =
            new byte[] {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            };

    /**
     * Null until the first decrypt; later calls skip the key lookup.
     */
    public SecretKeySpec keySpec;

    @Override
    public final byte[] decrypt(final int length, final byte[] data) {

        if (keySpec == null) {
            final var context = AppContext.context;
            final var dataKey = Secret.getDataKey(context);
            keySpec = new SecretKeySpec(dataKey, "AES");
        }

        return AesUtils.decrypt(keySpec, ZERO_IV, data, length);
    }
}
