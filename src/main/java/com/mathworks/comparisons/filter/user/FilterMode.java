/*
 * The two modes, showing or hiding, that user filters apply in.
 */
package com.mathworks.comparisons.filter.user;

public enum FilterMode {
    SHOW, HIDE;
}
