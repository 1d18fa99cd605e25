// Refusing stand-in for the app's missing base class of its ciphers. Its data-key subclass would
// open the word documents, which are encrypted with the key that only the official build's native
// library holds; by the owner's rules nothing here decodes them, so every member throws.
package security.crypto;

public abstract class Crypter {

    public byte[] decrypt(int length, byte[] data) {
        throw new UnsupportedOperationException("the data key is only in the official build's native library");
    }

    /** Lesson data is encrypted with keys that only the official build's native library holds. */
    public String decrypt(String data) {
        throw new UnsupportedOperationException("the data key is only in the official build's native library");
    }
}
