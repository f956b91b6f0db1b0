package com.mathworks.comparisons.opc;

/**
 * Immutable. The constructor accepts null for any field.
 */
public class Part {

    private final String fID;

    private final String fParent;

    private final String fPath;
    
    private final String fName;

    public Part(String id, String parent, String path, String name) {
        fID = id;
        fParent = parent;
        fPath = path;
        fName = name;
    }

    /**
     * The most common usage of this 'ID' is as a key in the OPC file's rel (relationship) files.
     */
    public String getID() {
        return fID;
    }

    /**
     * The ID key of the Part in any of the rel files that refers to this Part
     */
    public String getParent() {
        return fParent;
    }

    /**
     * The path that is used to look up the part.
     */
    public String getPath() {
        return fPath;
    }

    /* 
     *  Human readable name: some parts might not have a name. If the name is missing the ID is used instead.
     */  
    public String getName() {
        // Falls back to the ID; if that is also null, the result is null.
        if (fName == null) {
            return fID;
        }
        return fName;
    }
    
    /**
     * Note: The path does not contain zip file root, e.g. path for xl/workbook.xml would be 
     * /xl/workbook.xml. This zip entry name shouldn't contain starting / so "xl/workbook.xml"
     */
    public String getZipEntryName() {
        String path = getPath();
        // Only one leading slash is removed: "//a" becomes "/a". A null path throws
        // NullPointerException.
        return removeStartingSlash(path);
    }

    private static String removeStartingSlash(String zipEntryName) {
        return zipEntryName.startsWith("/") ? zipEntryName.substring(1) : zipEntryName; 
    }

}
