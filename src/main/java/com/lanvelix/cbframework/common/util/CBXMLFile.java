/*
 * A dom4j document, loaded from a stream or a file path, whose root can carry an integrity hash in
 * the _inner_dom_hash attribute. When a key is given at load, the stored hash is read and
 * stripped, then recomputed over the remaining XML plus the key. A mismatch discards the root.
 * While readOnly is set, the remove overloads return false and setContent does nothing.
 * Stream-built instances are always readOnly; path-built ones take the flag they are given.
 * store() rewrites or strips the hash and saves the XML to filePath.
 */
package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.log.CBLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Comment;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.dom.DOMAttribute;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultDocument;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class CBXMLFile extends DefaultDocument {
  /**
   * Used only as the argument to root.remove, so that the root's _inner_dom_hash attribute is
   * dropped before hashing or saving.
   */
  private static final Attribute domHashAttribute = new DOMAttribute(new QName("_inner_dom_hash"));

  private boolean hashValid;
  private boolean readOnly;

  private byte[] domHashKey;

  private String filePath;

  public CBXMLFile(InputStream is) {
    this(is, null, null);
  }

  public CBXMLFile(InputStream is, String encoding, byte[] domHashKey) {
    // The stream is parsed and closed before the superclass runs. A null stream or a parse failure
    // leaves the document with no root.
    super(readRootElement(is));
    this.encoding = encoding;

    // Verification runs only when a key is given, and it also strips the stored hash from the
    // root. A failed check sets the root to null, so callers see an empty document.
    hashValid = domHashKey == null || verifyHash(domHashKey);
    if (!hashValid) setRootElement(null);
    // The path constructors override this true value with their own flag once this constructor
    // returns.
    this.readOnly = true;

    this.domHashKey = domHashKey;
  }

  public CBXMLFile(InputStream is, byte[] domHashKey) {
    this(is, null, domHashKey);
  }

  public CBXMLFile(String filePath) {
    this(filePath, true, null, null);
  }

  public CBXMLFile(String filePath, String encoding, byte[] domHashKey) {
    this(filePath, true, encoding, domHashKey);
  }

  public CBXMLFile(String filePath, boolean readOnly) {
    this(filePath, readOnly, null, null);
  }

  public CBXMLFile(String filePath, boolean readOnly, byte[] domHashKey) {
    this(filePath, readOnly, null, domHashKey);
  }

  public CBXMLFile(String filePath, boolean readOnly, String encoding, byte[] domHashKey) {
    // filePath and readOnly are assigned only after loading and the hash check have finished.
    this(CBFileOperator.getFileStream(filePath), encoding, domHashKey);
    this.filePath = filePath;
    this.readOnly = readOnly;
  }

  public CBXMLFile(String filePath, byte[] domHashKey) {
    this(filePath, true, null, domHashKey);
  }

  private String computeHash(byte[] key) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      // The hashed input is the serialized XML in the document's encoding (the platform default
      // when none is set) followed by the key bytes. It is digested with CBHash.getHashByBytes(2,
      // ...) and returned as hex. Any exception is logged and yields null.
      if (encoding == null) baos.write(asXML().getBytes());
      else baos.write(asXML().getBytes(encoding));
      if (key != null) baos.write(key);
      return CBConverter.bytesToHex(CBHash.getHashByBytes(2, baos.toByteArray()));
    } catch (Exception e) {
      CBLogger.t(e);
    } finally {
      CBStreamOperator.close(baos);
    }
    return null;
  }

  private static Element readRootElement(InputStream is) {
    Element docElement;
    if (is != null) try {
      SAXReader sr = new SAXReader();
      // The resolver returns empty input for every external entity, so nothing referenced by a DTD
      // is fetched while parsing.
      sr.setEntityResolver(new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
          return new InputSource(new StringReader(""));
        }
      });
      Document doc = sr.read(is);
      docElement = doc.getRootElement();
      // Detaching frees the root from the temporary parsed document so it can become the root of
      // this one.
      docElement.detach();
    } catch (Exception e) {
      CBLogger.t(e);
      return null;
    } finally {
      CBStreamOperator.close(is);
    }
    else docElement = null;
    return docElement;
  }

  private boolean verifyHash(byte[] key) {
    boolean valid = false;
    Element root = getRootElement();
    if (root != null) {
      // The hash is removed before recomputing because computeHash serializes the whole document,
      // and the hash text must not be part of its own input. A missing attribute gives false. The
      // comparison ignores case.
      String hash = root.attributeValue("_inner_dom_hash", null);
      root.remove(domHashAttribute);
      if (hash != null) valid = hash.equalsIgnoreCase(computeHash(key));
    }
    return valid;
  }

  private void writeHash(byte[] key) {
    Element root = getRootElement();
    if (root != null) {
      // Removing the old value first makes the new hash cover the same attribute-free XML that
      // verifyHash recomputes on load.
      root.remove(domHashAttribute);
      String hash = computeHash(key);
      if (hash != null) {
        root.addAttribute("_inner_dom_hash", hash);
      }
    }
  }

  public boolean delete() {
    if (readOnly) return false;
    else return new File(filePath).delete();
  }

  public boolean isPass() {
    // Setting a key later with setDomHashKey does not re-run verification. hashValid keeps its
    // load-time value, which is true when no key was given at load.
    return domHashKey == null || hashValid;
  }

  @Override
  public boolean remove(Comment comment) {
    if (readOnly) return false;
    else return super.remove(comment);
  }

  @Override
  public boolean remove(Element element) {
    if (readOnly) return false;
    else return super.remove(element);
  }

  @Override
  public boolean remove(Node node) {
    if (readOnly) return false;
    else return super.remove(node);
  }

  @Override
  public void setContent(List list) {
    if (!readOnly) super.setContent(list);
  }

  public void setDomHashKey(byte[] key) {
    domHashKey = key;
  }

  public void store() {
    if (readOnly)
      CBLogger.d("Can't store in read only mode!");
    else
      try {
        // With a key, the hash is recomputed and written. Without one, any leftover hash attribute
        // is removed so the saved file carries none. Save errors are logged, not thrown.
        if (domHashKey != null) {
          writeHash(domHashKey);
        } else {
          Element root = getRootElement();
          if (root != null) root.remove(domHashAttribute);
        }
        CBFileOperator.saveToFileByString(filePath, asXML(), encoding);
      } catch (Exception e) {
        CBLogger.t(e);
      }
  }

}
