package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Transformer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Static helpers over the DOM. Occurrence and start indexes are 1-based throughout, and most
 * helpers return null, "" or false on a null parent instead of throwing.
 */
public final class UtilityXML implements Serializable {

  static final String JAXP_SCHEMA_LANGUAGE =
    "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
  static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
  static final String JAXP_SCHEMA_SOURCE =
    "http://java.sun.com/xml/jaxp/properties/schemaSource";

  public final static String kPROFILESCHEMA;
  public final static String kSLASCHEMA;
  public final static String kSLAXSLT;
  public final static String kDATALOGSCHEMA;
  public final static String kOIDGROUPSSCHEMA;
  public final static String kCOMPARATIVEGROUPSSCHEMA;
  public final static String kGUIPROBETEMPLATESCHEMA;
  public final static String kWRITEXSL;

  public final static DocumentBuilderPool fDOMBuilderPool;
  final static TransformerPool fTransformerPool;

  static String fError = null;

  static {
    // Schema and stylesheet paths are built once at class load. With '/' as separator,
    // kPROFILESCHEMA becomes <NChome>/ism/profiles/default/profile.xsd.
    char sep = Monitor.GetSeparator();
    String profileDir =
      Monitor.GetNChome()
        + sep
        + "ism"
        + sep
        + "profiles"
        + sep
        + "default"
        + sep;

    kPROFILESCHEMA = profileDir + "profile.xsd";
    kSLASCHEMA = profileDir + "sla.xsd";
    kSLAXSLT = profileDir + "sla.xsl";

    kDATALOGSCHEMA = profileDir + "datalog.xsd";
    kOIDGROUPSSCHEMA = profileDir + "oidgroups.xsd";
    kCOMPARATIVEGROUPSSCHEMA = profileDir + "comparativegroups.xsd";
    kGUIPROBETEMPLATESCHEMA = profileDir + "guiprobetemplate.xsd";
    kWRITEXSL = profileDir + "write.xsl";

    fDOMBuilderPool = DocumentBuilderPool.getInstance();
    fTransformerPool = TransformerPool.getInstance();

  }

  // Returns the first sub element of a parent element
  // If the parent element or the sub element of that type is not found it
  // returns a null.
  public static Element GetSubElement(Element parent) {
    // Counts element children only, so leading whitespace text or comments are skipped.
    return GetSubElementAt(parent, 1);
  }

  // Searches for subElementTag within the parent element and returns the
  // first occurrence of that element.
  // If no sub element of this type is found, it returns a null.
  public static Element GetElementByTagName(
    Element parent,
    String subElementTag) {
    Element result = null;

    // getElementsByTagName searches all descendants in document order, not just direct children,
    // so a nested match can be returned.
    NodeList nodeList = parent.getElementsByTagName(subElementTag);

    if (0 == nodeList.getLength())
      return null;

    result = (Element) nodeList.item(0);
    nodeList = null;

    return result;
  }

  // Return searches for the occurrence of subElementTag within
  // parent sub element, and retuns occurrenceNumber occurence of that element.
  // If no sub element of this type is found, it returns a null.
  public static Element GetElementByTagName(
    Element parent,
    String subElementTag,
    int occurrenceNumber) {
    Element result = null;

    NodeList nodeList = parent.getElementsByTagName(subElementTag);
    // occurrenceNumber is 1-based. For 3 matches, 3 returns the last and 4 returns null.
    if (0 == nodeList.getLength() || (nodeList.getLength() < occurrenceNumber))
      return null;

    result = (Element) nodeList.item(occurrenceNumber - 1);
    nodeList = null;

    return result;
  }

  // Return all the subelements for a given parent element
  // If none is found it returns a zero length array, and a null if the
  // parent element is not passed.
  public static Element[] GetElementsByTagName(Element parent, String tagname) {
    if (null == parent)
      return null;

    // The live NodeList is copied into an array, so later edits to the tree do not change the
    // returned elements.
    NodeList nodeList = parent.getElementsByTagName(tagname);

    // create a array of elements to return
    Element[] subElements = new Element[nodeList.getLength()];

    for (int i = 0; i < subElements.length; i++)
      subElements[i] = (Element) nodeList.item(i);

    nodeList = null;
    return subElements;
  }

  public static Element[] GetAllSubElements(Element parent, String tagname) {
    return GetElementsByTagName(parent, tagname);
  }

  public static Element[] GetAllSubElements(Element parent) {
    if (null == parent)
      return null;

    NodeList list = parent.getChildNodes();
    // ElementList keeps only element children, so text and comment nodes do not count towards the
    // length or the indexes.
    ElementList nodeList = new ElementList(list);
    // create a array of elements to return

    Element[] subElements = new Element[nodeList.getLength()];

    for (int i = 0; i < subElements.length; i++)
      subElements[i] = nodeList.item(i);

    list = null;
    nodeList = null;

    return subElements;
  }

  public static Element GetSubElementAt(
    Element parent,
    int occurrenceNumber,
    String tagname) {
    return GetElementByTagName(parent, tagname, occurrenceNumber);
  }

  // This method takes an element, examines all the sub elements in the element
  // and returns the sub element at the specified occurrence number. For example,
  // if 2 is sent as the occurrence number, it returns the second sub element,
  // irrespective of the type of the sub element.
  // If no sub element is found at the specified occurrence, it returns a null.
  public static Element GetSubElementAt(
    Element parent,
    int occurrenceNumber) {
    Element result = null;

    if (null == parent)
      return null;

    NodeList list = parent.getChildNodes();
    ElementList nodeList = new ElementList(list);
    // occurrenceNumber is 1-based. With 2 element children, 1 and 2 succeed and 3 returns null.
    if (occurrenceNumber > nodeList.getLength())
      return null;

    result = nodeList.item(occurrenceNumber - 1);

    list = null;
    nodeList = null;

    return result;
  }

  // Get the sub elements from startIndex and max of maxEntriesNeeded.
  // At the return of the method if subElements does not contain
  // maxEntriesNeeded sub elements, we have all records needed.
  public static boolean GetSubElements(
    Element parent,
    int startIndex,
    int maxEntriesNeeded,
    Vector subElements,
    String tagname) {

    int length = 0;
    int i = 0;
    boolean hasMore = false;

    if (null == parent)
      return false;

    NodeList nodeList = parent.getElementsByTagName(tagname);

    // startIndex is 1-based. With 10 matches and maxEntriesNeeded 5, startIndex 1 adds items 1-5
    // and returns true. startIndex 6 adds items 6-10 and returns false, because 10 <= 5 + 6 - 1.
    if (nodeList.getLength() <= (maxEntriesNeeded + startIndex - 1)) {
      length = nodeList.getLength() - startIndex + 1;
      hasMore = false;
    } else {
      length = maxEntriesNeeded;
      hasMore = true;
    }

    // When startIndex is past the last match, length is zero or negative and nothing is added.
    for (i = 0; i < length; i++)
      subElements.addElement(nodeList.item(startIndex + i - 1));

    nodeList = null;

    return hasMore;
  }

  public static Element GetLastSubElement(Element parent, String tagname) {
    if (null == parent)
      return null;

    Element e = null;

    // The last match is in document order over all descendants, so it may be nested deeper than a
    // direct child.
    NodeList nodeList = parent.getElementsByTagName(tagname);
    if (0 == nodeList.getLength())
      return null;

    e = (Element) nodeList.item(nodeList.getLength() - 1);
    nodeList = null;
    return e;
  }

  // This function assumes that the attribute exists in the element
  public static String GetAttributeValue(Element element, String attribname) {
    if (element == null)
      return "";
    // DOM getAttribute returns "" for a missing attribute, so an absent attribute and an empty one
    // look the same to callers.
    return element.getAttribute(attribname);
  }

  // This function assumes that the attribute exists in the element
  public static String[] GetAttributeValues(
    Element element,
    String[] attrib_names) {
    if (null == element || (null == attrib_names))
      return null;

    String[] values = new String[attrib_names.length];
    for (int i = 0; i < attrib_names.length; i++) {
      values[i] = element.getAttribute(attrib_names[i]);
    }
    return values;

  }

  // Returns the value of the first child node encountered which
  // matches the tagname. If the value of the node is null or does not
  // exist, it returns empty string, and a null if th parent element does
  // not have a sub element by that name.

  public static String GetSubElementValue(Element parent, String tagname) {
    if (null == parent)
      return "";
    String result;

    result = GetNodeValue(GetElementByTagName(parent, tagname));

    return result;
  }

  public static String[] GetAllSubElementValues(Element parent) {

    if (null == parent)
      return null;

    NodeList list = parent.getChildNodes();
    ElementList nodeList = new ElementList(list);
    String[] subElementValues = new String[nodeList.getLength()];

    for (int i = 0; i < nodeList.getLength(); i++) {
      Element subElement = nodeList.item(i);
      subElementValues[i] = GetNodeValue(subElement);
    }
    list = null;
    nodeList = null;

    return subElementValues;
  }

  public static String[] GetSubElementValues(Element parent, int numElements) {

    if (null == parent)
      return null;

    NodeList list = parent.getChildNodes();
    ElementList nodeList = new ElementList(list);

    // The array always has numElements slots. Slots beyond the element children get null, because
    // item returns null and GetNodeValue(null) is null.
    String[] subElementValues = new String[numElements];

    for (int i = 0; i < numElements; i++) {
      Element subElement = nodeList.item(i);
      subElementValues[i] = GetNodeValue(subElement);
    }

    list = null;
    nodeList = null;

    return subElementValues;
  }

  public static String GetNodeValue(Element node) {
    String result = null;

    if (null == node)
      return null;

    try {
      // Only the first child is read. Text split across several nodes yields just the first piece,
      // and an element first child gives the DOM's null node value.
      Node realVal = node.getFirstChild();
      if (null == realVal) {
        result = "";
      } else {
        result = realVal.getNodeValue();
      }
    } catch (Exception e) {
      result = "";

    }

    return result;
  }

  // Appends nodeValue if the element has no children, otherwise sets the
  // value of its first child.
  public static boolean SetNodeValue(
    Element node,
    String value,
    Text nodeValue) {
    if (null == node)
      return false;

    // value is used only when children exist, and nodeValue only when there are none. Callers must
    // pass both with matching content.
    if (false == node.hasChildNodes())
      node.appendChild(nodeValue);
    else
      node.getFirstChild().setNodeValue(value);
    return true;
  }

  // Sets the value of the first child node encountered which
  // matches the tagname. Fails silently if sub element is not found.
  public static boolean SetSubElementValue(
    Element parent,
    String tagname,
    String value,
    Text nodeValue) {
    if (null == parent)
      return false;

    if (false
      == SetNodeValue(GetElementByTagName(parent, tagname), value, nodeValue))
      return false;

    return true;
  }

  public static void SetAllSubElementValues(
    Element parent,
    String[] values,
    Text[] nodeValues) {

    if (null == parent)
      return;

    NodeList list = parent.getChildNodes();
    ElementList nodeList = new ElementList(list);

    // values drives the loop, so nodeValues must be at least as long. Extra entries beyond the
    // element children hit a null element and are ignored.
    for (int i = 0; i < values.length; i++) {
      Element subElement = nodeList.item(i);
      SetNodeValue(subElement, values[i], nodeValues[i]);
    }

    list = null;
    nodeList = null;
  }

  // Sets the value of the specified attribute
  public static void SetAttributeValue(
    Element parent,
    String attribName,
    String value) {
    if (null == parent)
      return;

    parent.setAttribute(attribName, value);
  }

  // Sets the specified attributes and their corresponding values
  public static void SetAttributeValues(
    Element parent,
    String[] attribNames,
    String[] values) {
    if ((null == parent) || (null == attribNames) || (null == values))
      return;
    // values must have at least as many entries as attribNames.
    for (int i = 0; i < attribNames.length; i++)
      parent.setAttribute(attribNames[i], values[i]);

  }

  // Add new attributes to an element.
  public static void AddAttributes(
    Element element,
    String[] attribName,
    String[] value) {
    if ((null == element) || (null == attribName) || (null == value))
      return;

    for (int i = 0; i < attribName.length; i++)
      element.setAttribute(attribName[i], value[i]);
  }

  // Add a new attribute to an element.
  public static void AddAttribute(
    Element element,
    String name,
    String value) {
    if ((null == element) || (null == name) || (null == value))
      return;

    element.setAttribute(name, value);
  }

  // Adds an element as a sub-element to the passed parent element.
  public static void AddElement(Element parent, Element element) {

    if (null == parent)
      return;
    parent.appendChild(element);
  }

  // Removes a sub-element of parent element at the specified occurrence number.
  public static void RemoveSubElementAt(
    Element parent,
    int occurenceNumber) {

    Element subElement = GetSubElementAt(parent, occurenceNumber);
    if (null == subElement)
      return;

    parent.removeChild(subElement);
    subElement = null;
  }

  // Removes a sub-element of parent element at the specified occurrence number.
  // of the specified type.
  public static void RemoveSubElementAt(
    Element parent,
    int occurenceNumber,
    String tagName) {

    Element subElement = GetSubElementAt(parent, occurenceNumber, tagName);
    if (null == subElement)
      return;
    subElement.getParentNode().removeChild(subElement);
    subElement = null;

  }

  // Removes all sub-elements from the parent element. 
  public static void RemoveAllSubElements(Element parent) {

    if (null == parent)
      return;

    // The children are snapshotted into an array first. Removing while walking the live child list
    // would shift indexes and skip nodes.
    Element[] removeSubElements = GetAllSubElements(parent);

    for (int i = 0; i < removeSubElements.length; i++) {
      parent.removeChild(removeSubElements[i]);
      removeSubElements[i] = null;
    }

    removeSubElements = null;
  }

  // Removes a sub element from a parent.
  public static void RemoveSubElement(Element parent, Element subElement) {
    parent.removeChild(subElement);
  }

  // Inserts an element of a particular type before a child node.
  public static void InsertElementBefore(
    Element parent,
    Element end,
    Element subElement) {

    if ((null == end) || (null == subElement) || (null == parent))
      return;

    parent.insertBefore(subElement, end);
  }

  /**
   * Returns null on any failure after logging it. The current error message is set only if none is
   * pending, so the first error seen is kept.
   */
  public static Document parseXMLDocument(File fileName, String encoding) {

    Document document = null;

    try {
      // Create the parser
      DocumentBuilder parser = fDOMBuilderPool.getDocumentBuilder(encoding);
      document = parser.parse(fileName);
    } catch (SAXParseException e) {
      String msg = "There is a parsing error in the file "
        + fileName.getAbsolutePath()
        + ":"
        + "\tLine "
        + e.getLineNumber()
        + " - "
        + e.getMessage();

      // Does not overwrite an earlier pending message.
      if (UtilityErrorlog.getCurrentMessage().trim().equals(""))
        UtilityErrorlog.setCurrentMessage(msg);

      UtilityErrorlog.Add(msg, 3);
      document = null;
    } catch (Exception e) {
      String msg = "Problem occurred while parsing file "
        + fileName.getAbsolutePath()
        + ":"
        + "\t"
        + e.getMessage();

      if (UtilityErrorlog.getCurrentMessage().trim().equals(""))
        UtilityErrorlog.setCurrentMessage(msg);

      UtilityErrorlog.Add(msg, 3);
      document = null;
    }

    return document;
  }

  public static Document parseXMLDocument(String stringData, String encoding) {

    Document document = null;

    try {
      // Create the parser
      DocumentBuilder parser = fDOMBuilderPool.getDocumentBuilder(encoding);

      // A pool that cannot supply a builder is reported through the generic catch below, so the
      // caller still just gets null.
      if (parser != null) {
        document =
          parser.parse(new InputSource(new StringReader(stringData)));
      } else
        throw new Exception(
          "Cannot instantiate a document builder to read string xml data.");

    } catch (SAXParseException e) {
      String msg = "There is a parsing error in the data"
        + "\tLine "
        + e.getLineNumber()
        + " - "
        + e.getMessage();

      if (UtilityErrorlog.getCurrentMessage().trim().equals(""))
        UtilityErrorlog.setCurrentMessage(msg);

      UtilityErrorlog.Add(msg, 3);
      document = null;
    } catch (Exception e) {
      String msg = "Problem occurred while parsing data" + "\t" + e.getMessage();

      if (UtilityErrorlog.getCurrentMessage().trim().equals(""))
        UtilityErrorlog.setCurrentMessage(msg);

      UtilityErrorlog.Add(msg, 3);
      document = null;
    }

    return document;
  }

  public static DocumentBuilder getDocumentBuilder(String encoding) {
    return fDOMBuilderPool.getDocumentBuilder(encoding);
  }

  public static Transformer getTransformer() {
    return fTransformerPool.getTransformer();
  }

  public static Transformer getTransformer(String encoding) {
    return fTransformerPool.getTransformer(encoding);
  }

  /**
   * Maps a DOM node type code to its constant name. Unrecognised codes give "UNKNOWN NODE".
   */
  public static String getType(int type) {
    String ntype;
    switch (type) {
      case Node.ELEMENT_NODE :
        ntype = "ELEMENT_NODE";
        break;
      case Node.ATTRIBUTE_NODE :
        ntype = "ATTRIBUTE_NODE";
        break;
      case Node.TEXT_NODE :
        ntype = "TEXT_NODE";
        break;
      case Node.CDATA_SECTION_NODE :
        ntype = "CDATA_SECTION_NODE";
        break;
      case Node.ENTITY_REFERENCE_NODE :
        ntype = "ENTITY_REFERENCE_NODE";
        break;
      case Node.ENTITY_NODE :
        ntype = "ENTITY_NODE";
        break;
      case Node.PROCESSING_INSTRUCTION_NODE :
        ntype = "PROCESSING_INSTRUCTION_NODE";
        break;
      case Node.COMMENT_NODE :
        ntype = "COMMENT_NODE";
        break;
      case Node.DOCUMENT_NODE :
        ntype = "DOCUMENT_NODE";
        break;
      case Node.DOCUMENT_TYPE_NODE :
        ntype = "DOCUMENT_TYPE_NODE";
        break;
      case Node.DOCUMENT_FRAGMENT_NODE :
        ntype = "DOCUMENT_FRAGMENT_NODE";
        break;
      case Node.NOTATION_NODE :
        ntype = "NOTATION_NODE";
        break;
      default :
        ntype = "UNKNOWN NODE";
        break;
    }
    return ntype;
  }

  /**
   * Snapshot of only the element nodes of a NodeList. It does not track later changes to the tree.
   */
  public static final class ElementList {
    private ArrayList fElements = null;
    private int fLength = 0;

    public ElementList(NodeList list) {
      createNodeCollection(list);
    }

    private void createNodeCollection(NodeList list) {
      // With a null list, fElements stays null and fLength is 0, so item returns null for any
      // index of 0 or more.
      if (list == null)
        return;

      fElements = new ArrayList();
      int listLength = 0;
      for (int i = 0; i < list.getLength(); i++) {
        Node n = list.item(i);
        if (n.getNodeType() == Node.ELEMENT_NODE) {
          fElements.add(n);
          listLength++;
        }
      }
      fLength = listLength;
    }

    public final Element item(int idx) {
      // Out-of-range indexes at or above the length return null instead of throwing.
      if (idx >= fLength) {
        return null;
      }
      return (Element) fElements.get(idx);
    }

    public final int getLength() {
      return fLength;
    }
  }

}
