/*
 * Fluent builder for Part: each setter rejects null with Validate.notNull, throwing
 * IllegalArgumentException, and returns this for chaining. Fields never set stay null in the built
 * Part, where a null name makes getName return the ID. Each build call makes a new Part from the
 * current fields.
 */
package com.mathworks.comparisons.opc;

import org.apache.commons.lang.Validate;

public class PartBuilder {

    private String fID;
    private String fParent;
    private String fPath;
    private String fName;
    
    public PartBuilder() {}

    public String getID() {
        return fID;
    }

    public String getParent() {
        return fParent;
    }

    public String getPath() {
        return fPath;
    }

    public String getName() {
        return fName;
    }

    public PartBuilder setID(String id) {
        Validate.notNull(id);
        fID = id;
        return this;
    }

    public PartBuilder setParent(String parent) {
        Validate.notNull(parent);
        fParent = parent;
        return this;
    }

    public PartBuilder setPath(String path) {
        Validate.notNull(path);
        fPath = path;
        return this;
    }

    public PartBuilder setName(String name) {
        Validate.notNull(name);
        fName = name;
        return this;
    }
    
    public Part build() {
        return new Part(fID, fParent, fPath, fName);
    } 
}
