package com.mathworks.comparisons.selection;

/**
 * Thrown when a selected object cannot be turned into what is asked of it, such as a path that
 * names no file. The message is the reason.
 */
public class InvalidConversionException extends Exception {

    private final transient Object fInvalidObject;
    private final String fReasonInvalid;

    public InvalidConversionException(final Object aInvalidObject, final String aReasonInvalid) {
        super(aReasonInvalid);
        fInvalidObject = aInvalidObject;
        fReasonInvalid = aReasonInvalid;
    }

    public Object getInvalidObject() {
        return fInvalidObject;
    }

    public String getReasonInvalid() {
        return fReasonInvalid;
    }
}
