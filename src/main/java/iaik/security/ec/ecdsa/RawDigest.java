package iaik.security.ec.ecdsa;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * RAW Digest class. This implements the RAW digest which does not actually
 * digest anything but just returns the data directly as the digest value.
 */
final class RawDigest extends MessageDigest {

    /**
     * The original message.
     */
    private final byte[] buffer;

    /**
     * The current position of the buffer.
     */
    private int count;

    /**
     * Creates a new RawDigest object.
     */
    public RawDigest() {
      super("RAW");
      buffer = new byte[64];
      count = 0;
    }

    @Override
    protected final byte[] engineDigest() {
        // An overflowed state is reported only here, not in the update methods. The throw happens
        // before the reset below, so count stays 65 until engineReset is called.
        if (count > 64) {
            throw new IllegalStateException("The hash value is too long!");
        }
        byte[] hash = new byte[count];
        System.arraycopy(this.buffer, 0, hash, 0, this.count);
        // Resetting after a digest follows the MessageDigest contract, so the next message starts
        // empty.
        count = 0;
        return hash;
    }

    @Override
    protected final void engineReset() {
        count = 0;
    }

    @Override
    protected final void engineUpdate(byte input) {
      // 65 is an overflow marker: up to 64 bytes are kept, and any further byte makes the next
      // digest throw.
      if (count >= 64) {
        count = 65;
      } else {
        buffer[count++] = input;
      }
    }

    @Override
    protected final void engineUpdate(ByteBuffer input) {
      int inLength = input.remaining();
      if (inLength <= 0) {
        return;
      }
      // Example: count 60 plus 5 remaining is 65, over the limit. In that case nothing is read, so
      // the ByteBuffer position does not advance.
      if (count + inLength > 64) {
        count = 65;
      } else {
        input.get(buffer, count, inLength);
        count += inLength;
      }
    }

    @Override
    protected final void engineUpdate(byte[] input, int offset, int length) {
      // Once count is 65, every later update also exceeds 64, so the overflow state is kept.
      if (count + length > 64) {
        count = 65;
      } else {
        System.arraycopy(input, offset, buffer, count, length);
        count += length;
      }
    }
  
}
