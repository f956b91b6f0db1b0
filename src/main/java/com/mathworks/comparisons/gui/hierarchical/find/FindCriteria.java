package com.mathworks.comparisons.gui.hierarchical.find;

/**
 * What a find operation looks for. Each kind of criteria is a class of its own, and each
 * {@link FindPlugin} handles the kinds it knows (see {@link StringFindCriteria}).
 */
public interface FindCriteria {
}
