/*
 * Reads a configuration XML with SAX and copies the text of known elements into a
 * ParsedXMLDataSet. startElement clears the text buffer and raises the flag for the element's
 * local name. characters appends to the buffer and writes the whole buffer into the field of every
 * raised flag, and endElement lowers the flag again. startDocument replaces the data set, so
 * getParsedData returns the latest parse's result once the parser has finished.
 */
package com.telrenia.TabBarIOS;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Uses only element names and text; the attributes passed to startElement are ignored.
 */
public class XMLHandler extends DefaultHandler{
    
    // ===========================================================
    // Fields
    // ===========================================================
     
    private boolean v_propiedades = false; 
    /**
     * One flag per stored element. The flags are independent, so when known elements are nested,
     * every open one receives the inner element's text.
     */
    private boolean v_versionApp = false;
    private boolean v_versionNews = false;
    private boolean v_ntabs = false;
    private boolean v_tab1name = false;
    private boolean v_tab2name = false;
    private boolean v_tab3name = false;
    private boolean v_tab4name = false;
    private boolean v_tab5name = false;
    private boolean v_tab6name = false;
    private boolean v_tab1Link = false;
    private boolean v_tab2Link = false;
    private boolean v_tab3Link = false;
    private boolean v_tab4Link = false;
    private boolean v_tab5Link = false;
    private boolean v_tab6Link = false;
    private boolean v_publicidad = false;
    private boolean v_idioma = false;
    
     
    /**
     * Replaced by startDocument, so a reference taken from getParsedData before a new parse keeps
     * the old results.
     */
    private ParsedXMLDataSet myParsedXMLDataSet = new ParsedXMLDataSet();
    /** The text since the latest start tag, however many characters() calls SAX split it into. */
    private final StringBuilder texto = new StringBuilder();
     
    // ===========================================================
    // Getter & Setter
    // ===========================================================
     
    public ParsedXMLDataSet getParsedData() {
        // Complete only after parsing ends; during a parse it holds the values seen so far.
        return this.myParsedXMLDataSet;
    }
     
    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startDocument() throws SAXException {
        // A new data set per document keeps values from a previous parse out when the handler is
        // reused.
        this.myParsedXMLDataSet = new ParsedXMLDataSet();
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
        // The buffer is cleared at every start tag, known or not, so text from earlier elements
        // never leaks into the next value. Whitespace between elements is appended afterwards but
        // written nowhere, because no value flag is raised then.
        this.texto.setLength(0);
        // Names are matched exactly on localName, so case matters: tab1name has a small n but
        // tab1Link has a capital L.
        if (localName.equals("propiedades")) {
            this.v_propiedades = true;
        }else if (localName.equals("versionApp")) { 
            this.v_versionApp = true;
        }else if (localName.equals("versionNews")) { 
            this.v_versionNews = true;
        }else if (localName.equals("ntabs")) { 
            this.v_ntabs = true;
        }else if (localName.equals("tab1name")) { 
            this.v_tab1name = true;
        }else if (localName.equals("tab2name")) { 
            this.v_tab2name = true;
        }else if (localName.equals("tab3name")) { 
            this.v_tab3name = true;
        }else if (localName.equals("tab4name")) { 
            this.v_tab4name = true;
        }else if (localName.equals("tab5name")) { 
            this.v_tab5name = true;
        }else if (localName.equals("tab6name")) { 
            this.v_tab6name = true;
        }else if (localName.equals("tab1Link")) { 
            this.v_tab1Link = true;
        }else if (localName.equals("tab2Link")) { 
            this.v_tab2Link = true;
        }else if (localName.equals("tab3Link")) { 
            this.v_tab3Link = true;
        }else if (localName.equals("tab4Link")) { 
            this.v_tab4Link = true;
        }else if (localName.equals("tab5Link")) { 
            this.v_tab5Link = true;
        }else if (localName.equals("tab6Link")) { 
            this.v_tab6Link = true;
        }else if (localName.equals("opcion")) { 
            // The opcion element feeds the publicidad field.
            this.v_publicidad = true;
        }else if (localName.equals("idioma")) { 
            this.v_idioma = true;
        }
    }
 
    /** Gets be called on closing tags like:
     * </tag> */
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
              throws SAXException {
        // Lowering the flag stops later text, such as whitespace before the next tag, from
        // overwriting the value.
        if (localName.equals("propiedades")) {
            this.v_propiedades = false;
        }else if (localName.equals("versionApp")) { 
            this.v_versionApp = false;
        }else if (localName.equals("versionNews")) { 
            this.v_versionNews = false;
        }else if (localName.equals("ntabs")) { 
            this.v_ntabs = false;
        }else if (localName.equals("tab1name")) { 
            this.v_tab1name = false;
        }else if (localName.equals("tab2name")) { 
            this.v_tab2name = false;
        }else if (localName.equals("tab3name")) { 
            this.v_tab3name = false;
        }else if (localName.equals("tab4name")) { 
            this.v_tab4name = false;
        }else if (localName.equals("tab5name")) { 
            this.v_tab5name = false;
        }else if (localName.equals("tab6name")) { 
            this.v_tab6name = false;
        }else if (localName.equals("tab1Link")) { 
            this.v_tab1Link = false;
        }else if (localName.equals("tab2Link")) { 
            this.v_tab2Link = false;
        }else if (localName.equals("tab3Link")) { 
            this.v_tab3Link = false;
        }else if (localName.equals("tab4Link")) { 
            this.v_tab4Link = false;
        }else if (localName.equals("tab5Link")) { 
            this.v_tab5Link = false;
        }else if (localName.equals("tab6Link")) { 
            this.v_tab6Link = false;
        }else if (localName.equals("opcion")) { 
            this.v_publicidad = false;
        }else if (localName.equals("idioma")) { 
            this.v_idioma = false;
        }
    }
 
    /** Gets be called on the following structure:
     * <tag>characters</tag> */
    @Override
    public void characters(char ch[], int start, int length) {
          // Each call stores all the text since the element's start tag, so a value that SAX
          // splits stays whole: "Noti" then "cias" gives "Noticias". An empty element produces no
          // call, so its field keeps its earlier value or null. When an element repeats, the later
          // text wins.
          this.texto.append(ch, start, length);
          // The value is not trimmed, so spaces or line breaks inside an element, as in <ntabs> 3
          // </ntabs>, become part of the stored text.
          String valor = this.texto.toString();
          // These are separate ifs rather than else-ifs, so one call may set several fields when
          // more than one flag is up.
          if(this.v_versionApp) {
            this.myParsedXMLDataSet.setVersionApp(valor);
        }
          if(this.v_versionNews) {
              this.myParsedXMLDataSet.setVersionNews(valor);
          }if(this.v_ntabs) {
              this.myParsedXMLDataSet.setNTabs(valor);
          }if(this.v_tab1name) {
              this.myParsedXMLDataSet.setTab1Name(valor);
          }if(this.v_tab2name) {
              this.myParsedXMLDataSet.setTab2Name(valor);
          }if(this.v_tab3name) {
              this.myParsedXMLDataSet.setTab3Name(valor);
          }if(this.v_tab4name) {
              this.myParsedXMLDataSet.setTab4Name(valor);
          }if(this.v_tab5name) {
              this.myParsedXMLDataSet.setTab5Name(valor);
          }if(this.v_tab6name) {
              this.myParsedXMLDataSet.setTab6Name(valor);
          }if(this.v_tab1Link) {
              this.myParsedXMLDataSet.setTab1Link(valor);
          }if(this.v_tab2Link) {
              this.myParsedXMLDataSet.setTab2Link(valor);
          }if(this.v_tab3Link) {
              this.myParsedXMLDataSet.setTab3Link(valor);
          }if(this.v_tab4Link) {
              this.myParsedXMLDataSet.setTab4Link(valor);
          }if(this.v_tab5Link) {
              this.myParsedXMLDataSet.setTab5Link(valor);
          }if(this.v_tab6Link) {
              this.myParsedXMLDataSet.setTab6Link(valor);
          }if(this.v_publicidad) {
            this.myParsedXMLDataSet.setPublicidad(valor);
          }if(this.v_idioma) {
          this.myParsedXMLDataSet.setIdioma(valor);
          } 
          
     
    }
 
}
