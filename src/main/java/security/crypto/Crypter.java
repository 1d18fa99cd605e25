// Refusing stand-in for the app's missing base class of its ciphers. Its data-key subclass would
// open the word documents and lesson data, which are encrypted with the key that only the official
// build's native library holds; by the owner's rules nothing here decodes them: bytes are refused
// with an exception, lesson data decodes to null (what Item.parseData's callers read as no content).
package security.crypto;

public abstract class Crypter {

    public byte[] decrypt(int length, byte[] data) {
        throw new UnsupportedOperationException("the data key is only in the official build's native library");
    }

    /** Lesson data is encrypted with keys that only the official build's native library holds: no decoding, null. */
    public String decrypt(String data) {
        return null;
    }
}
