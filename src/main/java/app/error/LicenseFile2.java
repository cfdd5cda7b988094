/*
 * Parses the key reference XML once, in the constructor. Each keyReference element becomes a
 * KeyReferenceEntry from its subject, sessionKey and algorithm, stored under its careHash. The
 * file's modification time is kept alongside. A missing file, parser setup failure, parse failure,
 * read failure or missing attribute each becomes CryptoArgumentException with its own error code.
 * Afterwards the object only hands out what it read.
 */
package app.error;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The key reference file sec_keyreference.xml of the licence-files folder:
 * <pre>
 * &lt;keyReferences&gt;
 *   &lt;keyReference careHash="..." subject="CN=...,O=..." algorithm="5" sessionKey="hex"/&gt;
 * &lt;/keyReferences&gt;
 * </pre>
 */
final class LicenseFile2 {

  private final Hashtable<String, KeyReferenceEntry> keyReferences = new Hashtable<String, KeyReferenceEntry>();
  private final long timestamp;

  /**
   * Reads the key reference file of the folder.
   *
   * @param directory the licence-files folder
   * @throws CryptoArgumentException if the file is missing, unreadable or lacks an attribute
   */
  LicenseFile2(File directory) {
    File file = new File(directory, "sec_keyreference.xml");
    // Checked first so a missing file or a folder of that name gets its own error, with the path,
    // instead of a parser failure.
    if(!file.isFile()) {
      throw new CryptoArgumentException(ErrorCode.INPUT_DOCUMENT_NOT_FOUND, new Object[]{file.getAbsolutePath()});
    }

    NodeList nodes;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // DOCTYPE declarations make parsing fail, so no document type or external entity is
      // processed.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      // getElementsByTagName finds the elements at any depth in document order; the root's name is
      // not checked.
      nodes = factory.newDocumentBuilder().parse(file).getElementsByTagName("keyReference");
    } catch(ParserConfigurationException ex) {
      throw new CryptoArgumentException(ErrorCode.GETTING_DOCUMENT_BUILDER_FAILD, ex);
    } catch(SAXException ex) {
      throw new CryptoArgumentException(ErrorCode.COULD_NOT_PARSE_FILE, ex, new Object[]{file.getAbsolutePath()});
    } catch(IOException ex) {
      throw new CryptoArgumentException(ErrorCode.COULD_NOT_READ_KEY_REFERENCE_FILE, ex, new Object[]{file.getAbsolutePath()});
    }

    for(int i = 0; i < nodes.getLength(); ++i) {
      Element element = (Element)nodes.item(i);
      // Duplicate care hashes keep the last element. A non-numeric algorithm fails in
      // Integer.parseInt with NumberFormatException, not a coded exception.
      keyReferences.put(attribute(element, "careHash"), new KeyReferenceEntry(attribute(element, "subject"),
          attribute(element, "sessionKey"), Integer.parseInt(attribute(element, "algorithm"))));
    }
    // File.lastModified returns 0 when the time cannot be read.
    timestamp = file.lastModified();
  }

  /**
   * @return care hash to {@link KeyReferenceEntry}
   */
  Hashtable<String, KeyReferenceEntry> getKeyReferences() {
    // Returns the table itself, so changes by a caller show in this object.
    return keyReferences;
  }

  /**
   * @return the time the file was last modified, in milliseconds since the epoch
   */
  long getTimestamp() {
    return timestamp;
  }

  private static String attribute(Element element, String name) {
    // DOM getAttribute returns an empty string for a missing attribute, so hasAttribute is needed
    // to tell absent from empty.
    if(!element.hasAttribute(name)) {
      throw new CryptoArgumentException(ErrorCode.MISSING_XML_TAG, new Object[]{name});
    }
    return element.getAttribute(name);
  }
}
