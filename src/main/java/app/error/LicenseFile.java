/*
 * Reads the tester licence file lazily and splits it at the first newline. The first line,
 * trimmed, becomes the TLD PID, and the rest is MIME-Base64-decoded into the store bytes. Both
 * getters trigger the read, and the decoded array doubles as the "already read" flag. reset zeroes
 * the bytes and clears both fields, so the next getter reads the file again.
 */
package app.error;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * The tester licence file (sec_security.lic), a text file: the first line holds the TLD PID in
 * hex, the following lines the PKCS#12 store in Base64. The file is read on first use.
 */
final class LicenseFile {

  private final File file;
  private String tldPid = null;
  private byte[] store = null;

  LicenseFile(File file) {
    this.file = file;
  }

  /**
   * @return the TLD PID, hex text
   * @throws java.io.FileNotFoundException if the file is missing
   * @throws IOException if the file cannot be read
   * @throws CryptoArgumentException if the file is not of the form described above
   */
  String getTldPid() throws IOException {
    read();
    return tldPid;
  }

  /**
   * @return the PKCS#12 store
   * @throws IOException as {@link #getTldPid()}
   */
  InputStream getStream() throws IOException {
    read();
    // Each call gets a new stream over the same array; ByteArrayInputStream does not copy it, so a
    // stream still in use after reset reads zeros.
    return new ByteArrayInputStream(store);
  }

  /**
   * Wipes what was read.
   */
  void reset() {
    if(store != null) {
      Arrays.fill(store, (byte)0);
    }
    store = null;
    tldPid = null;
  }

  private void read() throws IOException {
    // A non-null store means the file was read; tldPid is set only after a successful decode, so a
    // failed read leaves both null and the next call tries again.
    if(store != null) {
      return;
    }

    String text;
    try(InputStream in = new FileInputStream(file)) {
      // Read as US-ASCII: hex and Base64 need nothing else.
      text = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
    }

    // Without any newline the file has no store part and is rejected.
    int lineEnd = text.indexOf('\n');
    if(lineEnd < 0) {
      throw new CryptoArgumentException(ErrorCode.INVALID_TLD_STRUCTUR);
    }
    try {
      // The MIME decoder ignores line breaks and other characters outside the Base64 alphabet, so
      // a store split over many lines decodes as one block.
      store = Base64.getMimeDecoder().decode(text.substring(lineEnd + 1));
    } catch(IllegalArgumentException ex) {
      throw new CryptoArgumentException(ErrorCode.ERROR_DURING_ENCODING_TLD_BASE64, ex);
    }
    // trim also drops a '\r' left by a "\r\n" line ending.
    tldPid = text.substring(0, lineEnd).trim();
  }
}
