package iaik.security.md;

import iaik.utils.CryptoUtils;

/**
 * Base class for SHA-3 modes, see definition in FIPS PUB 202: SHA-3 Standard.
 * <p/>
 * The state is kept in lane complemented form.
 */
abstract class KeccakSponge extends BlockDigest
{
  /** The round constants used in the Keccak-f permutation. */
  static final long[] roundConstants =
      {0x0000000000000001L, 0x0000000000008082L, 0x800000000000808aL, 0x8000000080008000L,
          0x000000000000808bL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
          0x000000000000008aL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000aL,
          0x000000008000808bL, 0x800000000000008bL, 0x8000000000008089L, 0x8000000000008003L,
          0x8000000000008002L, 0x8000000000000080L, 0x000000000000800aL, 0x800000008000000aL,
          0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L};

  /** Buffer holding current algorithm state. */
  long[] state;

  /** Buffer for output extraction if requested output length not word aligned. */
  byte[] outputBuffer;

  /** The words of the current input block. */
  long[] blockWords;

  /** The output length, in 64-bit words. */
  final int outputLength;

  /**
   * Constructs a KeccakSponge object.
   *
   * @param digestLength
   *          The length of the digest, in bytes.
   * @param rateBits
   *          The rate, in bits.
   * @param init flag handed on to the superclass
   */
  KeccakSponge(final int digestLength, final int rateBits, final boolean init)
  {
    this(digestLength, rateBits, init, false);
  }
  
  /**
   * Constructs a KeccakSponge object.
   *
   * @param digestLength
   *          The length of the digest, in bytes.
   * @param rateBits
   *          The rate, in bits.
   * @param init flag handed on to the superclass
   * @param rawOutput flag handed on to the superclass
   */
  KeccakSponge(final int digestLength, final int rateBits, final boolean init, final boolean rawOutput)
  {
    super(digestLength, rateBits, init, rawOutput);
    this.state = new long[25];
    // Only whole words are counted: 48 gives 6 and 64 gives 8, but 28 gives 3, leaving 4 bytes to
    // extractOutput's special case.
    this.outputLength = digestLength >>> 3;
    // 32 bytes hold four lanes, enough for 28 digest bytes rounded up to whole words.
    this.outputBuffer = new byte[32];
    // Lanes per block, e.g. 832 >>> 6 = 13.
    this.blockWords = new long[rateBits >>> 6];
    // Runs after state is allocated, since the reset writes the complemented lanes into it.
    engineReset();
  }

  /**
   * Performs a left rotate of the given value.
   *
   * @param x the value to be rotated
   * @param n the number of bits to rotate by
   * @return the rotated value
   */
  static long rotateLeft(long x, int n)
  {
    // Java masks shift counts to six bits, so n = 0 returns x unchanged.
    return x >>> (64 - n) | (x << n);
  }

  private void padPartial(int numBlank)
  {
    // First padding byte, numBlank - 2 zeros and the last padding byte fill exactly the free part
    // of the block.
    if (numBlank > 2)
    {
      engineUpdate(sha3Padding[0]);

      engineUpdate(zeroBytes, 1, numBlank - 2);

      engineUpdate(sha3Padding[1]);
    }
    else
    {
      // With the block full, a whole extra block of padding, blockSize bytes, is absorbed.
      if (numBlank == 0)
      {
        engineUpdate(sha3Padding[0]);

        engineUpdate(zeroBytes, 1, blockSize - 2);

        engineUpdate(sha3Padding[1]);
      }
      else
      {
        if (numBlank == 1)
        {
          // With one free byte, the first and last padding bits must share that single byte.
          engineUpdate((byte) 0x86);
        }
        else
        {
          engineUpdate(sha3Padding, 0, 2);
        }
      }
    }
  }
  
  /**
   * Pads the last block.
   */
  @Override
  void pad()
  {
    // number of free bytes in the current block, 0 if it is full
    int numBlank = (int) ((blockSize - byteCount) % blockSize + blockSize) % blockSize;

    // Example: with blockSize 104, byteCount 210 gives -106 % 104 = -2, then +104 = 102 free
    // bytes. Adding blockSize keeps a negative remainder out.
    if (sha3Mode)
    {
      padPartial(numBlank);
    }
    else
    {
      if (numBlank > 2)
      {
        engineUpdate(keccakPadding[0]);

        engineUpdate(zeroBytes, 1, numBlank - 2);

        engineUpdate(keccakPadding[1]);
      }
      else
      {
        if (numBlank == 0)
        {
          engineUpdate(keccakPadding[0]);

          engineUpdate(zeroBytes, 1, blockSize - 2);

          engineUpdate(keccakPadding[1]);
        }
        else
        {
          if (numBlank == 1)
          {
            engineUpdate((byte) 0x81);
          }
          else
          {
            engineUpdate(keccakPadding, 0, 2);
          }
        }
      }
    }
  }

  /**
   * Extract requested number of output words from state registers.
   *
   * @param out the output buffer
   * @param outOff the offset within the output buffer
   * @param outLen the number of bytes to be extracted
   * @param numWords the minimum number of words that must be extracted to cover desired output length
   */
  void extractOutput(final byte[] out, int outOff, int outLen, int numWords)
  {
    // undo the lane complementing
    state[1] = ~state[1];
    // These flips change state itself, so the lanes stay uncomplemented. Absorbing again requires
    // engineReset first.
    state[2] = ~state[2];
    state[8] = ~state[8];
    state[12] = ~state[12];
    state[17] = ~state[17];
    state[20] = ~state[20];

    // extract
    if (digestLength == 28)
    {
      // SHA3-224 might not use last word so take care here!
      CryptoUtils.spreadLongsToBytesLE(state, 0, outputBuffer, 0, numWords + 1);
      // Four words give 32 bytes, so going through outputBuffer keeps out from receiving more than
      // outLen bytes.
      System.arraycopy(outputBuffer, 0, out, outOff, outLen);
    }
    else
    {
      // This writes numWords * 8 bytes: 48 or 64 for the two subclasses, matching digestLength.
      CryptoUtils.spreadLongsToBytesLE(state, 0, out, outOff, numWords);
    }
  }

  /**
   * Copy the digest bytes of the state to given output buffer.
   *
   * @param out the output buffer
   * @param outOff the offset within the output buffer
   */
  @Override
  void squeezeOutput(final byte[] out, int outOff)
  {
    extractOutput(out, outOff, digestLength, outputLength);
  }

  /**
   * @see Object#clone()
   */
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    KeccakSponge copy = (KeccakSponge) super.clone();

    // deep clone state
    copy.state = state.clone();
    // The arrays are copied so the clone and the original never share mutable buffers.
    // roundConstants is static and stays shared.
    copy.blockWords = blockWords.clone();
    copy.outputBuffer = outputBuffer.clone();

    return copy;
  }

  /**
   * Resets the digest instance and reinitializes all the internal members.
   */
  @Override
  protected void engineReset()
  {
    super.engineReset();

    // now reset algorithm state; these lanes are kept complemented
    CryptoUtils.zeroBlock(state);
    // All-ones lanes are complemented zeros. These are the same six lanes that extractOutput flips
    // back.
    state[20] = ~0x00L;
    state[17] = ~0x00L;
    state[12] = ~0x00L;
    state[8] = ~0x00L;
    state[2] = ~0x00L;
    state[1] = ~0x00L;
  }
}
