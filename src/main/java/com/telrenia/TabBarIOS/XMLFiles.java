package com.telrenia.TabBarIOS;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that passes the text of each "archivo" element to FilesXMLDataSet.setFiles.
 */
public class XMLFiles extends DefaultHandler{
    
    // ===========================================================
    // Fields
    // ===========================================================
     
    private boolean v_files = false;
    private boolean v_file = false;
     
    private FilesXMLDataSet myFilesXMLDataSet = new FilesXMLDataSet();
    
    String halfString  = "";
    boolean concat = false;
     
    // ===========================================================
    // Getter & Setter
    // ===========================================================
     
    public FilesXMLDataSet getParsedData() {
        return this.myFilesXMLDataSet;
    }
     
    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startDocument() throws SAXException {
        // A fresh data set, and no held chunk, for each document, so reusing the handler does not
        // mix results.
        this.myFilesXMLDataSet = new FilesXMLDataSet();
        this.concat = false;
    }
 
    @Override
    public void endDocument() throws SAXException {
        // Nothing to do
    }
 
    /** Gets be called on opening tags like:
     * <tag>
     * Can provide attribute(s), when xml was like:
     * <tag attribute="attributeValue">*/
    @Override
    public void startElement(String namespaceURI, String localName,
              String qName, Attributes atts) throws SAXException {
        if (localName.equals("archivos")) {
            this.v_files = true;
        }else if (localName.equals("archivo")) { 
            this.v_file = true;
        }
    }
 
    /** Gets be called on closing tags like:
     * </tag> */
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
              throws SAXException {
        if (localName.equals("archivos")) {
            this.v_files = false;
        }else if (localName.equals("archivo")) { 
            this.v_file = false;
            this.concat = false; // held text ends with its element
        }
    }
 
    /** Gets be called on the following structure:
     * <tag>characters</tag> */
    @Override
    public void characters(char ch[], int start, int length) {
          // Text outside an "archivo" element is ignored.
          if(this.v_file) {
        	  String chunk = new String(ch, start, length);
        	  // SAX may split one text value across several characters() calls. A chunk with no
        	  // "." is held back and prefixed to the next chunk, so only text containing a dot is
        	  // passed on. For example, "img" then "1.png" becomes "img1.png". A held chunk
        	  // is dropped when its own element ends, so it never joins the next "archivo".
        	  if(concat){ 
        		  chunk = halfString + chunk;	
        		  concat = false;
        	  }
        	  if(!chunk.contains(".")){ 
        		  halfString = chunk;
        		  concat = true;
        	  }
        	  if(!concat)
        		  this.myFilesXMLDataSet.setFiles(chunk);
        	  
          } 
     
    }
 
}
