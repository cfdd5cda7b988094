/*
 * Static helpers that turn bytes into upper-case hex and back, and build a big-endian length field
 * of bounded size. Malformed input fails with CryptoArgumentException rather than a runtime error
 * from the JDK.
 */
package app.error;

/**
 * Conversions between bytes and the hex text the key and licence files hold.
 */
public final class HexXmlUtils {

  private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

  private HexXmlUtils() {
  }

  /**
   * Returns the bytes as upper-case hex, two digits a byte.
   *
   * @param data the bytes
   * @return the hex text
   */
  public static String toHexString(byte[] data) {
    StringBuilder hex = new StringBuilder(2 * data.length);
    for(byte b : data) {
      // The mask after the shift undoes sign extension: byte -1 gives (-1 >> 4) & 0xf = 15 and -1
      // & 0xf = 15, so "FF".
      hex.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
    }
    return hex.toString();
  }

  /**
   * Returns the bytes of a hex text of either case; surrounding white space is ignored.
   *
   * @param hexString the hex text, two digits a byte
   * @return the bytes
   * @throws CryptoArgumentException if the text is null, of odd length or holds a non-hex digit
   */
  public static byte[] fromHexString(String hexString) {
    String hex = hexString == null ? null : hexString.trim();
    // The length test runs on the trimmed text, so surrounding blanks do not count; the error
    // quotes the untrimmed input.
    if(hex == null || hex.length() % 2 != 0) {
      throw new CryptoArgumentException(ErrorCode.COULDN_T_CONVERT_STRING_HEX_INTO_BYTE_ARRAY_CHECK_HEX_STRIN_IF_REALLY_A_HEX_STRING, new Object[]{hexString});
    }

    byte[] data = new byte[hex.length() / 2];
    for(int i = 0; i < data.length; ++i) {
      // Character.digit returns -1 for anything that is not a hex digit of either case, which the
      // next test turns into the error.
      int high = Character.digit(hex.charAt(2 * i), 16);
      int low = Character.digit(hex.charAt(2 * i + 1), 16);
      if(high < 0 || low < 0) {
        throw new CryptoArgumentException(ErrorCode.COULDN_T_CONVERT_STRING_HEX_INTO_BYTE_ARRAY_CHECK_HEX_STRIN_IF_REALLY_A_HEX_STRING, new Object[]{hexString});
      }
      data[i] = (byte)((high << 4) | low);
    }
    return data;
  }

  /**
   * Returns the length of data as a big-endian number of at most maxBytes bytes.
   *
   * @param data the data whose length is encoded
   * @param maxBytes the most bytes the length field may take
   * @param minimal true for the fewest bytes (at least one), false for exactly maxBytes bytes
   * @return the length field
   * @throws CryptoArgumentException if the length does not fit into maxBytes bytes
   */
  public static byte[] encodeLength(byte[] data, int maxBytes, boolean minimal) {
    int length = data.length;
    int size = 1;
    // Counts the bytes the int needs, with at least one: 0 gives 1, 300 gives 2, because 300 >>> 8
    // = 1 but 300 >>> 16 = 0.
    while(size < 4 && (length >>> (8 * size)) != 0) {
      ++size;
    }
    // Example: length 300 with maxBytes 1 throws. The same check runs when minimal is false, so a
    // padded field can never truncate the value.
    if(size > maxBytes) {
      throw new CryptoArgumentException(ErrorCode.LENGTH_OF_RESULT_TO_LONG, new Object[]{Integer.valueOf(length)});
    }
    if(!minimal) {
      size = maxBytes;
    }

    byte[] field = new byte[size];
    for(int i = 0; i < size; ++i) {
      // The value goes big-endian from the right: 300 with maxBytes 4 and minimal false gives {0,
      // 0, 1, 0x2C}. Bytes beyond the fourth are set to 0, because Java takes shift distances mod
      // 32 and would repeat low bytes.
      field[size - 1 - i] = i < 4 ? (byte)(length >>> (8 * i)) : 0;
    }
    return field;
  }
}
