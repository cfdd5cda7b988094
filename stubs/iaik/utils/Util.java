// Stand-in for the outside JCE library's Util helper: hex decoding, handed on to BouncyCastle's
// Hex class.
package iaik.utils;

import org.bouncycastle.util.encoders.Hex;

/**
 * General helpers.
 */
public final class Util {

  private Util() {
  }

  /**
   * Decodes a hex string, for example "4261" gives {0x42, 0x61}.
   *
   * @param hex the hex string, upper or lower case
   * @return the decoded bytes
   * @throws IllegalArgumentException if the string is no valid hex
   */
  public static byte[] toByteArray(final String hex) {
    try {
      return Hex.decode(hex);
    } catch (RuntimeException e) {
      throw new IllegalArgumentException("Invalid hex string: " + e.getMessage(), e);
    }
  }
}
