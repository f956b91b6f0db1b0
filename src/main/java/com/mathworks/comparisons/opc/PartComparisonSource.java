/*
 * Pairs a Part with the comparison source holding its content; both must be non-null or the
 * constructor throws IllegalArgumentException. Disposing disposes only the source, and toString
 * shows the part path.
 */
package com.mathworks.comparisons.opc;

import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.util.Disposable;

import org.apache.commons.lang.Validate;

public class PartComparisonSource implements Disposable {

    private final Part fPart;
    private final ComparisonSource fSource;

    public PartComparisonSource(Part part, ComparisonSource source) {
        Validate.notNull(part);
        Validate.notNull(source);
        fPart = part;
        fSource = source;
    }

    public Part getPart() {
        return fPart;
    }

    public String getID() {
        return fPart.getID();
    }

    public String getName() {
        return fPart.getName();
    }

    public ComparisonSource getSource() {
        return fSource;
    }

    @Override
    public void dispose() {
        // The Part holds only strings, so the source is the one thing to release.
        fSource.dispose();
    }

    @Override
    public String toString() {
        return "PartComparisonSource{" + fPart.getPath() + "}";
    }
}
