/*
 * Colors a difference entry white when the changes predicate reports that it has no changes, and
 * otherwise passes it to the successor transformer, so this handler sits in front of a chain of
 * color handlers.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;

import java.awt.Color;

import org.apache.commons.collections15.Transformer;

public class NoChangesColorHandler<S, T extends Difference<S> & Mergeable<S>> implements Transformer<T, Color> {
    
    /**
     * Every instance uses the same color for unchanged entries; it cannot be set through the
     * constructor.
     */
    private final Color fMyColor = Color.white;
    
    private final Transformer<T, Color> fSuccessor;
    private final ChangesPredicate<T> fChangesPredicate;
    
    public NoChangesColorHandler(ChangesPredicate<T> changesPredicate, Transformer<T, Color> successor) {
        fChangesPredicate = changesPredicate;
        fSuccessor = successor;
    }
    
    public Color transform(T entry) {
        if (!fChangesPredicate.hasChanges(entry)) {
            return fMyColor;
        }
        
        return fSuccessor.transform(entry);
    }
}
