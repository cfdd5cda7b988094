/*
 * Implements SHA3-384 on top of KeccakSponge, which handles buffering, padding, lane complementing
 * and output extraction. KeccakSponge calls absorb once per full input block. The constructor
 * fixes a 48-byte digest and a rate of 1600 - 768 = 832 bits, so each block is 13 words (104
 * bytes) and the digest is 6 words. absorb XORs one block into the shared state array and then
 * runs the full 24-round Keccak-f[1600] permutation. The state is read from and written back to
 * state, so the next block or the final output sees the permuted state.
 */
package iaik.security.md;

import iaik.utils.CryptoUtils;

/**
 * SHA3-384 MODE, see definition in FIPS PUB 202: SHA-3 Standard.
 */
public final class Sha3384Digest extends KeccakSponge
{
  /** Creates a default instance. */
  public Sha3384Digest()
  {
    // The no-argument form passes false as the superclass flag.
    this(false);
  }

  /**
   * Creates an instance, handing the given flag on to the superclass.
   */
  Sha3384Digest(final boolean init)
  {
    // 1600 - 2 * 384 = 832 rate bits, so the superclass sizes blockWords to 832 >>> 6 = 13 words,
    // and absorb reads exactly indices 0..12.
    super(48, 1600 - 2 * 384, init);
  }


  /**
   * Handles a full input block for generic size.
   *
   * @param input a handle for the input byte array
   * @param inOff the start offset of input to be handled
   */
  @Override
  final void absorb(final byte[] input, int inOff)
  {
    // xor the input block into the rate part of the state
    CryptoUtils.squashBytesToLongsLE(input, inOff, blockWords, 0, blockWords.length);
    // input must hold at least 104 bytes from inOff. Because XOR commutes with complement, XORing
    // input into the complemented lanes 1, 2, 8 and 12 keeps their stored form consistent.
    long a0 = state[0] ^ blockWords[0];
    long a1 = state[1] ^ blockWords[1];
    long a2 = state[2] ^ blockWords[2];
    long a3 = state[3] ^ blockWords[3];
    long a4 = state[4] ^ blockWords[4];
    long a5 = state[5] ^ blockWords[5];
    long a6 = state[6] ^ blockWords[6];
    long a7 = state[7] ^ blockWords[7];
    long a8 = state[8] ^ blockWords[8];
    long a9 = state[9] ^ blockWords[9];
    long a10 = state[10] ^ blockWords[10];
    long a11 = state[11] ^ blockWords[11];
    long a12 = state[12] ^ blockWords[12];
    // Lanes 13..24 form the 768-bit capacity, which input never touches; they are only loaded for
    // the permutation.
    long a13 = state[13];
    long a14 = state[14];
    long a15 = state[15];
    long a16 = state[16];
    long a17 = state[17];
    long a18 = state[18];
    long a19 = state[19];
    long a20 = state[20];
    long a21 = state[21];
    long a22 = state[22];
    long a23 = state[23];
    long a24 = state[24];

    // Column parities for the first theta step; later ones are recomputed at the end of each
    // half-round so the next round starts with them ready.
    long c0 = a0 ^ a5 ^ a10 ^ a15 ^ a20;
    long c1 = a1 ^ a6 ^ a11 ^ a16 ^ a21;
    long c2 = a2 ^ a7 ^ a12 ^ a17 ^ a22;
    long c3 = a3 ^ a8 ^ a13 ^ a18 ^ a23;
    long c4 = a4 ^ a9 ^ a14 ^ a19 ^ a24;

    /*
     * Keccak-f[1600] on the lane complemented state, two rounds per iteration:
     * the first round goes from a into e, the second one from e back into a.
     */
    for (int i = 0; i < 24; i += 2)
    {
      // Theta: each column gets the parity of its left neighbour XOR the parity of its right
      // neighbour rotated by one.
      long d0 = c4 ^ rotateLeft(c1, 1);
      long d1 = c0 ^ rotateLeft(c2, 1);
      long d2 = c1 ^ rotateLeft(c3, 1);
      long d3 = c2 ^ rotateLeft(c4, 1);
      long d4 = c3 ^ rotateLeft(c0, 1);

      // Rho and pi: each group of five gathers the lanes that land in one output row, each rotated
      // by its fixed offset. Chi then combines each row into five new lanes.
      long b0 = a0 ^ d0;
      long b1 = rotateLeft(a6 ^ d1, 44);
      long b2 = rotateLeft(a12 ^ d2, 43);
      long b3 = rotateLeft(a18 ^ d3, 21);
      long b4 = rotateLeft(a24 ^ d4, 14);
      // Iota is folded into lane 0; this first half of the iteration uses the even-indexed
      // constant.
      long e0 = b0 ^ (b1 | b2) ^ roundConstants[i];
      long e1 = b1 ^ (~b2 | b3);
      long e2 = b2 ^ b3 & b4;
      long e3 = b3 ^ (b4 | b0);
      long e4 = b4 ^ b0 & b1;

      b0 = rotateLeft(a3 ^ d3, 28);
      b1 = rotateLeft(a9 ^ d4, 20);
      b2 = rotateLeft(a10 ^ d0, 3);
      b3 = rotateLeft(a16 ^ d1, 45);
      b4 = rotateLeft(a22 ^ d2, 61);
      long e5 = b0 ^ (b1 | b2);
      long e6 = b1 ^ b2 & b3;
      long e7 = b2 ^ (b3 | ~b4);
      long e8 = b3 ^ (b4 | b0);
      long e9 = b4 ^ b0 & b1;

      b0 = rotateLeft(a1 ^ d1, 1);
      b1 = rotateLeft(a7 ^ d2, 6);
      b2 = rotateLeft(a13 ^ d3, 25);
      b3 = rotateLeft(a19 ^ d4, 8);
      b4 = rotateLeft(a20 ^ d0, 18);
      long e10 = b0 ^ (b1 | b2);
      long e11 = b1 ^ b2 & b3;
      long e12 = b2 ^ ~b3 & b4;
      // The ~ operators in chi, here and in the other rows, differ per lane. They are placed so
      // that, with the six lanes stored complemented, the result again has exactly those lanes
      // complemented.
      long e13 = ~b3 ^ (b4 | b0);
      long e14 = b4 ^ b0 & b1;

      b0 = rotateLeft(a4 ^ d4, 27);
      b1 = rotateLeft(a5 ^ d0, 36);
      b2 = rotateLeft(a11 ^ d1, 10);
      b3 = rotateLeft(a17 ^ d2, 15);
      b4 = rotateLeft(a23 ^ d3, 56);
      long e15 = b0 ^ b1 & b2;
      long e16 = b1 ^ (b2 | b3);
      long e17 = b2 ^ (~b3 | b4);
      long e18 = ~b3 ^ b4 & b0;
      long e19 = b4 ^ (b0 | b1);

      b0 = rotateLeft(a2 ^ d2, 62);
      b1 = rotateLeft(a8 ^ d3, 55);
      b2 = rotateLeft(a14 ^ d4, 39);
      b3 = rotateLeft(a15 ^ d0, 41);
      b4 = rotateLeft(a21 ^ d1, 2);
      long e20 = b0 ^ ~b1 & b2;
      long e21 = ~b1 ^ (b2 | b3);
      long e22 = b2 ^ b3 & b4;
      long e23 = b3 ^ (b4 | b0);
      long e24 = b4 ^ b0 & b1;

      // Parities of the intermediate state e, ready for the second round of this iteration.
      c0 = e0 ^ e5 ^ e10 ^ e15 ^ e20;
      c1 = e1 ^ e6 ^ e11 ^ e16 ^ e21;
      c2 = e2 ^ e7 ^ e12 ^ e17 ^ e22;
      c3 = e3 ^ e8 ^ e13 ^ e18 ^ e23;
      c4 = e4 ^ e9 ^ e14 ^ e19 ^ e24;

      d0 = c4 ^ rotateLeft(c1, 1);
      d1 = c0 ^ rotateLeft(c2, 1);
      d2 = c1 ^ rotateLeft(c3, 1);
      d3 = c2 ^ rotateLeft(c4, 1);
      d4 = c3 ^ rotateLeft(c0, 1);

      b0 = e0 ^ d0;
      b1 = rotateLeft(e6 ^ d1, 44);
      b2 = rotateLeft(e12 ^ d2, 43);
      b3 = rotateLeft(e18 ^ d3, 21);
      b4 = rotateLeft(e24 ^ d4, 14);
      // The second round writes back into a and uses the odd constant. With i = 0, 2, …, 22 the
      // loop runs 12 times, covering all 24 round constants once.
      a0 = b0 ^ (b1 | b2) ^ roundConstants[i + 1];
      a1 = b1 ^ (~b2 | b3);
      a2 = b2 ^ b3 & b4;
      a3 = b3 ^ (b4 | b0);
      a4 = b4 ^ b0 & b1;

      b0 = rotateLeft(e3 ^ d3, 28);
      b1 = rotateLeft(e9 ^ d4, 20);
      b2 = rotateLeft(e10 ^ d0, 3);
      b3 = rotateLeft(e16 ^ d1, 45);
      b4 = rotateLeft(e22 ^ d2, 61);
      a5 = b0 ^ (b1 | b2);
      a6 = b1 ^ b2 & b3;
      a7 = b2 ^ (b3 | ~b4);
      a8 = b3 ^ (b4 | b0);
      a9 = b4 ^ b0 & b1;

      b0 = rotateLeft(e1 ^ d1, 1);
      b1 = rotateLeft(e7 ^ d2, 6);
      b2 = rotateLeft(e13 ^ d3, 25);
      b3 = rotateLeft(e19 ^ d4, 8);
      b4 = rotateLeft(e20 ^ d0, 18);
      a10 = b0 ^ (b1 | b2);
      a11 = b1 ^ b2 & b3;
      a12 = b2 ^ ~b3 & b4;
      a13 = ~b3 ^ (b4 | b0);
      a14 = b4 ^ b0 & b1;

      b0 = rotateLeft(e4 ^ d4, 27);
      b1 = rotateLeft(e5 ^ d0, 36);
      b2 = rotateLeft(e11 ^ d1, 10);
      b3 = rotateLeft(e17 ^ d2, 15);
      b4 = rotateLeft(e23 ^ d3, 56);
      a15 = b0 ^ b1 & b2;
      a16 = b1 ^ (b2 | b3);
      a17 = b2 ^ (~b3 | b4);
      a18 = ~b3 ^ b4 & b0;
      a19 = b4 ^ (b0 | b1);

      b0 = rotateLeft(e2 ^ d2, 62);
      b1 = rotateLeft(e8 ^ d3, 55);
      b2 = rotateLeft(e14 ^ d4, 39);
      b3 = rotateLeft(e15 ^ d0, 41);
      b4 = rotateLeft(e21 ^ d1, 2);
      a20 = b0 ^ ~b1 & b2;
      a21 = ~b1 ^ (b2 | b3);
      a22 = b2 ^ b3 & b4;
      a23 = b3 ^ (b4 | b0);
      a24 = b4 ^ b0 & b1;

      // The parities for the next iteration are computed here; after the last iteration they are
      // unused.
      c0 = a0 ^ a5 ^ a10 ^ a15 ^ a20;
      c1 = a1 ^ a6 ^ a11 ^ a16 ^ a21;
      c2 = a2 ^ a7 ^ a12 ^ a17 ^ a22;
      c3 = a3 ^ a8 ^ a13 ^ a18 ^ a23;
      c4 = a4 ^ a9 ^ a14 ^ a19 ^ a24;
    }

    // store the permuted state
    state[0] = a0;
    // The result is stored still lane-complemented; only extractOutput undoes the complement when
    // the digest is produced.
    state[1] = a1;
    state[2] = a2;
    state[3] = a3;
    state[4] = a4;
    state[5] = a5;
    state[6] = a6;
    state[7] = a7;
    state[8] = a8;
    state[9] = a9;
    state[10] = a10;
    state[11] = a11;
    state[12] = a12;
    state[13] = a13;
    state[14] = a14;
    state[15] = a15;
    state[16] = a16;
    state[17] = a17;
    state[18] = a18;
    state[19] = a19;
    state[20] = a20;
    state[21] = a21;
    state[22] = a22;
    state[23] = a23;
    state[24] = a24;
  }
}
