/*
 * Checks that LicenseFile2 reads the key reference XML file from a directory into entries keyed by
 * careHash, and takes its timestamp from that file.
 */
package app.error;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseFile2Test {

  @Test
  void readsKeyReferenceFile(@TempDir Path dir) throws IOException {
    // Two entries with different careHash values, so both must be kept.
    Path file = Files.writeString(dir.resolve("sec_keyreference.xml"), "<keyReferences>"
        + "<keyReference careHash=\"AB01\" subject=\"CN=a,O=b\" algorithm=\"5\" sessionKey=\"0102\"/>"
        + "<keyReference careHash=\"CD02\" subject=\"CN=c\" algorithm=\"2\" sessionKey=\"03\"/></keyReferences>");
    // Receives the directory, not the file; the fixed file name must be found inside it.
    LicenseFile2 licenseFile2 = new LicenseFile2(dir.toFile());
    assertEquals(2, licenseFile2.getKeyReferences().size());
    KeyReferenceEntry entry = licenseFile2.getKeyReferences().get("AB01");
    assertEquals("CN=a,O=b", entry.getSubject());
    assertEquals("0102", entry.getEncryptedSessionKey());
    // The algorithm attribute is parsed as an int.
    assertEquals(5, entry.getAlgorithm());
    // The timestamp is the file's last-modified time.
    assertEquals(file.toFile().lastModified(), licenseFile2.getTimestamp());
  }
}
