// Stand-in for the outside JCE library's BlockDigest: base of message digests that process their
// input in blocks of fixed size, here the SHA-3 digests of this package.
package iaik.security.md;

import java.security.MessageDigest;

/**
 * A message digest that buffers its input and hands every full block to {@link #absorb}. A
 * subclass pads the last block in {@link #pad()}, which feeds the padding through the update
 * methods, and writes the digest in {@link #squeezeOutput}.
 */
abstract class BlockDigest extends MessageDigest implements Cloneable {

  /** SHA-3 padding: the first byte and the last byte of the padding. */
  static final byte[] sha3Padding = {0x06, (byte) 0x80};

  /** Keccak padding: the first byte and the last byte of the padding. */
  static final byte[] keccakPadding = {0x01, (byte) 0x80};

  /** Zero bytes for padding, at least one block long. */
  static final byte[] zeroBytes = new byte[200];

  /** The digest length in bytes. */
  final int digestLength;

  /** The block size in bytes. */
  final int blockSize;

  /** Whether the SHA-3 padding is used; otherwise the Keccak padding. */
  final boolean sha3Mode;

  /** The number of bytes processed since the last reset. */
  long byteCount;

  /** The buffer of the current block. */
  private byte[] buffer;

  /** The number of bytes in {@link #buffer}. */
  private int bufferCount;

  /**
   * Creates a block digest.
   *
   * @param digestLength the digest length in bytes
   * @param rateBits the block size in bits
   * @param init unused by this stand-in; the subclass resets its state itself
   * @param rawOutput whether raw Keccak output (Keccak padding) is computed instead of SHA-3
   */
  BlockDigest(final int digestLength, final int rateBits, final boolean init,
      final boolean rawOutput) {
    super((rawOutput ? "Keccak-" : "SHA3-") + (digestLength * 8));
    this.digestLength = digestLength;
    this.blockSize = rateBits / 8;
    this.sha3Mode = !rawOutput;
    this.buffer = new byte[blockSize];
  }

  /**
   * Processes one full block.
   *
   * @param input the input
   * @param inOff the offset of the block in the input
   */
  abstract void absorb(byte[] input, int inOff);

  /**
   * Pads the last block through the update methods.
   */
  abstract void pad();

  /**
   * Writes the digest.
   *
   * @param out the output
   * @param outOff the offset in the output
   */
  abstract void squeezeOutput(byte[] out, int outOff);

  @Override
  protected int engineGetDigestLength() {
    return digestLength;
  }

  @Override
  protected void engineUpdate(final byte input) {
    buffer[bufferCount++] = input;
    byteCount++;
    if (bufferCount == blockSize) {
      absorb(buffer, 0);
      bufferCount = 0;
    }
  }

  @Override
  protected void engineUpdate(final byte[] input, int offset, int len) {
    byteCount += len;
    if (bufferCount > 0) {
      final int n = Math.min(len, blockSize - bufferCount);
      System.arraycopy(input, offset, buffer, bufferCount, n);
      bufferCount += n;
      offset += n;
      len -= n;
      if (bufferCount < blockSize) {
        return;
      }
      absorb(buffer, 0);
      bufferCount = 0;
    }
    while (len >= blockSize) {
      absorb(input, offset);
      offset += blockSize;
      len -= blockSize;
    }
    System.arraycopy(input, offset, buffer, 0, len);
    bufferCount = len;
  }

  @Override
  protected byte[] engineDigest() {
    final byte[] out = new byte[digestLength];
    pad();
    squeezeOutput(out, 0);
    engineReset();
    return out;
  }

  @Override
  protected void engineReset() {
    byteCount = 0;
    bufferCount = 0;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    final BlockDigest copy = (BlockDigest) super.clone();
    copy.buffer = buffer.clone();
    return copy;
  }
}
