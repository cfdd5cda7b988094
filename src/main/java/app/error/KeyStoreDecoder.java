/*
 * Hex-decodes the TLD PID; bad hex fails as in HexXmlUtils.fromHexString.
 */
package app.error;

/**
 * Turns the TLD PID of the licence file into the bytes the store password is derived from.
 */
final class KeyStoreDecoder {

  /**
   * @param tldPid the TLD PID, hex text
   * @return its bytes
   */
  byte[] decode(String tldPid) {
    return HexXmlUtils.fromHexString(tldPid);
  }
}
