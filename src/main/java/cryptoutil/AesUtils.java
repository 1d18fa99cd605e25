// Refusing stand-in for the app's missing AES helper. The word documents it would open are
// encrypted with the data key that only the official build's native library holds
// (ir.caldenix.security.Secret); by the owner's rules nothing here decodes them, so every member
// throws.
package cryptoutil;

import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {

    private AesUtils() {
    }

    public static byte[] decrypt(SecretKeySpec key, byte[] iv, byte[] data, int length) {
        throw new UnsupportedOperationException("the data key is only in the official build's native library");
    }
}
