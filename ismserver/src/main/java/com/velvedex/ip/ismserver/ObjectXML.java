package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Superclass for XML configuration file parsing
 */
public class ObjectXML implements ErrorHandler, Serializable
{

  // XML file
  protected Document fDocument;
  protected Element fRootElement;
  protected String fXMLFileName;
  protected volatile File fXMLFile;
  protected String fXMLSchemaSourceFile;

  protected volatile boolean fLocked;

  protected boolean fValid;
  protected boolean fWellFormed;

  protected boolean fUpgrade;

  protected volatile long fLastModified;

  /**
   * Superclass constructor
   */
  public ObjectXML  ()
  {
    super();
  }

  /**
   * Construct a new instance of this on top of an
   * xml file handle
   */
  public ObjectXML(String fileName)
  {
    super();

    // File.lastModified gives 0 for a missing file, so a file created later will differ and
    // hasChanged will report it.
    fXMLFile = new File  (fileName);
    fXMLFileName = fileName;
    fLastModified = fXMLFile.lastModified();
  }

  /**
   * Set the xml schema source file
   */
  public final void setXMLSchemaSourceFile(String fileName)
  {
    fXMLSchemaSourceFile = fileName;
  }

  /**
   * Parse the xml file
   */
  public final void parseXMLFile()
  {
    // With the no-argument constructor fXMLFile is null, so parseXMLFile logs and returns without
    // building a document.
    parseXMLFile(fXMLFile);
  }

  /**
   * Parse the xml file
   */
  public final void parseXMLFile(File xmlFile)
  {
    // check we have been given a file
    if (null == xmlFile)
    {
      UtilityErrorlog.Add("Could not access file : " + xmlFile, 3);
      return;
    }

    // get the document builder
    DocumentBuilder builder = UtilityXML.getDocumentBuilder(fXMLSchemaSourceFile);
    if (null == builder)
    {
      UtilityErrorlog.Add("Failed to get a DOM builder", 3);
      return;
    }

    // Set the error handler
    builder.setErrorHandler(this);

    // Both flags are reset before each parse because the error and fatalError callbacks only ever
    // clear them. Without the reset, a false left by an earlier parse would stick.
    fWellFormed = true;
    fValid = true;

    // parse the xml file
    try
    {
      fDocument = builder.parse(xmlFile);
    }
    catch (IOException e)
    { // catch io errors
      UtilityErrorlog.Add("Could not access file : " + xmlFile.getAbsolutePath(), e, 3);
      // Clearing fValid makes createXMLDocument report failure when the file can't be read.
      fValid = false;
      return;
    }
    catch (Exception e)
    { // catch parser errors
      UtilityErrorlog.Add("Failed to parse file : " + xmlFile.getAbsolutePath(), e, 3);
      return;
    }

    // get the root element
    fRootElement = fDocument.getDocumentElement();
  }

  /**
   * Parse the xml file and report whether the document is usable
   */
  public boolean createXMLDocument()
  {
    // parse the xml file
    parseXMLFile();

    // check results
    if ( (null == fDocument) || (false == fValid) || (false == fWellFormed))
    {
      // A document that parsed but reported validation errors through error() is still rejected.
      return false;
    }

    return true;
  }

  /**
   * Write the xml out to file
   */
  public final boolean writeXMLFile()
  {
    // check data to write out
    if(null == fDocument)
    {
      return false;
    }

    // check file
    if(null == fXMLFile)
    {
      return false;
    }

    Transformer transformer = null;

    // get parameter
    boolean writeXSL = false;
    String enableXSL = Monitor.GetProperty("enablewritetransformxsl");
    if (enableXSL != null)
    {
       // Boolean.valueOf is true only for "true", ignoring case. So " TRUE " counts after
       // trimming, while "yes" or "1" leave the plain transformer in use.
       writeXSL = Boolean.valueOf(enableXSL.trim().toLowerCase()).booleanValue();
    }

    // Find xml transformer main
    if(writeXSL == true)
    {
        transformer = UtilityXML.getTransformer(UtilityXML.kWRITEXSL);
    }
    else
    {
      transformer = UtilityXML.getTransformer();
    }

    // make a source
    DOMSource source = new DOMSource(fDocument);

    // make a target
    StreamResult target = new StreamResult(fXMLFile);

    // write the xml data to the file
    try
    {
      // This overwrites the file named by fXMLFile in place.
      transformer.transform(source, target);
    }
    catch(TransformerException e)
    {
      return false;
    }
    finally
    {
      source = null;
      target = null;
      transformer = null;
    }

    // create new instance of file to ensure last modified has updated
    createFile();

    return true;
  }

  /**
   * Upgrade file
   */
  protected final boolean upgrade(String upgraderName)
  {
    // check data to write out
    if(null == fDocument)
    {
      return false;
    }

    // check file
    if(null == fXMLFile)
    {
      return false;
    }

    UtilityErrorlog.Add("Upgrading xml file using " + upgraderName, 1);

    // Find xml transformer main
    Transformer transformer = UtilityXML.getTransformer(upgraderName);
    if(null == transformer)
    {
      return false;
    }

    // make a source
    DOMSource source = new DOMSource(fDocument);

    // make a target
    StreamResult target = new StreamResult(fXMLFile);

    // write the xml data to the file
    try
    {
      // The transformed output replaces the file on disk. fDocument still holds the tree as it was
      // before the upgrade until the file is parsed again.
      transformer.transform(source, target);
    }
    catch(TransformerException e)
    {
      return false;
    }
    finally
    {
      source = null;
      target = null;
      transformer = null;
    }

    // create new instance of file to ensure last modified has updated
    createFile();

    return true;
  }

  /**
   * Recreate the file handle and refresh the last modified time
   */
  protected void createFile()
  {
    // The handle and timestamp are refreshed after each write, so hasChanged does not report this
    // object's own save as an outside change.
    fXMLFile = new File(fXMLFileName);
    fLastModified = fXMLFile.lastModified();
  }

  /**
   * Lock this entry for editing
   */
  public final synchronized void lock(Object waitObj)
  {
    while (fLocked == true)
    {
      boolean caught = false;
      while (caught == false)
      {
        try
        {
          // wait releases the monitor, so unlock can run and call notifyAll.
          this.wait();
          caught = true;
        }
        catch (InterruptedException ex)
        {
          // interrupted, wait again
        }
        finally
        {
          if (caught == true)
          {
            break;
          }
        }
      }
    }
    // The lock is taken straight away when free, or after being woken.
    fLocked = true;
  }

  /**
   * Unlock this entry
   */
  public final synchronized void unlock()
  {
    fLocked = false;
    notifyAll();
  }

  /**
   * Is the profile locked ??
   */
  public final boolean isLocked()
  {
    return fLocked;
  }

  /**
   * Did parsing create a valid document compared to a dtd schema
   */
  public final boolean isValid()
  {
    // A file that does not parse keeps the last document, so it counts as invalid too.
    return fValid && fWellFormed;
  }

  /**
   * Did parsing create a well formed document
   */
  public final boolean wellFormed()
  {
    return fWellFormed;
  }

  /**
   * Has the xml file been modified
   */
  protected synchronized boolean hasChanged()
  {
    // While the entry is locked for editing, outside changes to the file are not reported.
    if (fLocked == true)
    {
      // ok can not check file at the moment , allow normal processing
      return false;
    }

    // Any difference counts, whether the file on disk is newer or older than when last read.
    if (fLastModified != fXMLFile.lastModified())
    {
      return true;
    }

    return false;
  }

  // error handler for SAX parser to handle validation warnings
  public final void warning(SAXParseException ex)
  {
  }

  // error handler for SAX parser to handle fatal errors
  public final void fatalError(SAXParseException ex)
  {
    UtilityErrorlog.Add("Fatal Error, corrupted xml file" + ex.toString(), 3);
    // Only well-formedness is cleared here; fValid keeps its value.
    fWellFormed = false;
  }

  // error handler for SAX parser to handle validation errors
  public final void error(SAXParseException ex)
  {
    UtilityErrorlog.Add("Invalid xml file " + ex.toString(), 3);
    // Parsing continues after a validation error, and only fValid is cleared.
    fValid = false;
  }

  /**
   * Release document references
   */
  public void finalize()
    throws Throwable
  {
    super.finalize();

    fDocument = null;
    fRootElement = null;
  }
}
