/*
 * Holds the raw text values read from a configuration XML: app and news versions, a tab count,
 * names and links for up to six tabs, an advertising option and a language code. XMLHandler
 * creates one per parsed document and fills it through the setters as element text arrives, and
 * callers read it back through the getters. Nothing is parsed or checked here: every field stays a
 * String, starts as null and stays null when its element never appears.
 */
package com.telrenia.TabBarIOS;

public class ParsedXMLDataSet {
     
    private String VersionApp = null;
    private String VersionNews = null;
    /**
     * The tab count as text, such as "3"; turning it into a number is left to whoever reads it.
     */
    private String NTabs = null;
    /**
     * Display names for tabs one to six; each name stays null if the XML has no element for it.
     */
    private String Tab1Name = null;
    private String Tab2Name = null;
    private String Tab3Name = null;
    private String Tab4Name = null;
    private String Tab5Name = null;
    private String Tab6Name = null;
    /**
     * Link text for each of the six tabs, set from the elements tab1Link to tab6Link, which are
     * spelled with a capital L.
     */
    private String Tab1Link = null;
    private String Tab2Link = null;
    private String Tab3Link = null;
    private String Tab4Link = null;
    private String Tab5Link = null;
    private String Tab6Link = null;
    /**
     * Filled from the XML element named opcion rather than from one named publicidad.
     */
    private String publicidad = null;
    private String idioma = null;
    
    
    
    public String getIdioma() {
        return idioma;
    }
     
    public void setIdioma(String extractedString) {
        this.idioma = extractedString;
    }
    
    public String getPublicidad() {
        return publicidad;
    }
     
    public void setPublicidad(String extractedString) {
        this.publicidad = extractedString;
    }
    
    public String getVersionApp() {
        return VersionApp;
    }
     
    public void setVersionApp(String extractedString) {
        this.VersionApp = extractedString;
    }
    
    public String getVersionNews() {
        return VersionNews;
    }
 
    public void setVersionNews(String extractedString) {
        this.VersionNews = extractedString;
    }
    
    public String getNTabs() {
        return NTabs;
    }
 
    /**
     * Each setter overwrites, so if XMLHandler sees the same element twice the later text replaces
     * the earlier.
     */
    public void setNTabs(String extractedString) {
        this.NTabs = extractedString;
    }
    
    public String getTab1Name() {
        return Tab1Name;
    }
 
    public void setTab1Name(String extractedString) {
        this.Tab1Name = extractedString;
    }
    
    public String getTab2Name() {
        return Tab2Name;
    }
 
    public void setTab2Name(String extractedString) {
        this.Tab2Name = extractedString;
    }
 
    public String getTab3Name() {
        return Tab3Name;
    }
 
    public void setTab3Name(String extractedString) {
        this.Tab3Name = extractedString;
    }
    
    public String getTab4Name() {
        return Tab4Name;
    }
 
    public void setTab4Name(String extractedString) {
        this.Tab4Name = extractedString;
    }
    
    public String getTab5Name() {
        return Tab5Name;
    }
 
    public void setTab5Name(String extractedString) {
        this.Tab5Name = extractedString;
    }
    
    public String getTab6Name() {
        return Tab6Name;
    }
 
    public void setTab6Name(String extractedString) {
        this.Tab6Name = extractedString;
    }
    
    public String getTab1Link() {
        return Tab1Link;
    }
 
    public void setTab1Link(String extractedString) {
        this.Tab1Link = extractedString;
    }
    
    public String getTab2Link() {
        return Tab2Link;
    }
 
    public void setTab2Link(String extractedString) {
        this.Tab2Link = extractedString;
    }
    
    public String getTab3Link() {
        return Tab3Link;
    }
 
    public void setTab3Link(String extractedString) {
        this.Tab3Link = extractedString;
    }
    
    public String getTab4Link() {
        return Tab4Link;
    }
 
    public void setTab4Link(String extractedString) {
        this.Tab4Link = extractedString;
    }
    
    public String getTab5Link() {
        return Tab5Link;
    }
 
    public void setTab5Link(String extractedString) {
        this.Tab5Link = extractedString;
    }
    
    public String getTab6Link() {
        return Tab6Link;
    }
 
    public void setTab6Link(String extractedString) {
        this.Tab6Link = extractedString;
    }
    
    @Override
    public String toString() {
        // Builds a multi-line dump with one labelled line per field and no trailing newline;
        // string concatenation prints unset fields as the word null, so this does not throw on an
        // empty data set.
        return "Aplicacion = \n"+
                "VersionApp = " + VersionApp + "\n" +
                "VersionNews = " + VersionNews + "\n" +
                "NumeroTabs = " + NTabs + "\n" +
                "NombreTab1 = " + Tab1Name + "\n" + 
                "NombreTab2 = " + Tab2Name + "\n" + 
                "NombreTab3 = " + Tab3Name + "\n" + 
                "NombreTab4 = " + Tab4Name + "\n" + 
                "NombreTab5 = " + Tab5Name + "\n" + 
                "NombreTab6 = " + Tab6Name + "\n" + 
                "NombreLink1 = " + Tab1Link + "\n" + 
                "NombreLink2 = " + Tab2Link + "\n" + 
                "NombreLink3 = " + Tab3Link + "\n" + 
                "NombreLink4 = " + Tab4Link + "\n" + 
                "NombreLink5 = " + Tab5Link + "\n" + 
                "NombreLink6 = " + Tab6Link + "\n" +
                "Publicidad = " + publicidad + "\n" +
                "Idioma = " + idioma;
         
    }
     
}
