package com.telrenia.TabBarIOS;

import java.util.ArrayList;

/**
 * Holds the names read from the files XML, in the order they came.
 */
public class FilesXMLDataSet {
     
    private ArrayList<String> files = new ArrayList<String>();
    
    public ArrayList<String> getFiles() {
        return files;
    }
 
    public void setFiles(String extractedString) {
        this.files.add(extractedString);
    }
     
}
