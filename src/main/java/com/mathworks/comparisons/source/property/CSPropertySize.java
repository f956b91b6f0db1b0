package com.mathworks.comparisons.source.property;

import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourceProperty;
import com.mathworks.comparisons.source.ComparisonSourcePropertyInfo;

/**
 * Size of the file, as a {@code Long} value.
 *
 */
public final class CSPropertySize extends ComparisonSourceProperty {
    
    private static CSPropertySize mSingletonInstance = null;   
    
    /**
     * The method is synchronized so that concurrent first calls still create just one instance,
     * and every caller receives the same object.
     */
    public static synchronized CSPropertySize getInstance() {
        if (mSingletonInstance == null) {
            mSingletonInstance = new CSPropertySize();
        }
        return mSingletonInstance;
    }
    
    /**
     * Convenience method to retrieve the value of the Size property.
     * @param source the source from which to retrieve the property
     * @return the size of the source as a long
     * @throws UnsupportedOperationException if getPropertyValue() is not supported 
     *          by the ComparisonSource
     * @throws ClassCastException if the returned property value is not of the expected type
     * @throws NullPointerException if the returned
     *          property value is null
     */
    public static long sizeOf(ComparisonSource source) {
        // No extra info is passed. The unboxing throws NullPointerException on a null value and
        // ClassCastException on a non-Long value.
        return ((Long)source.getPropertyValue(getInstance(), new ComparisonSourcePropertyInfo[0])).longValue();
    }
    
    /**
     * The constructor is private so that instances come only from getInstance.
     */
    private CSPropertySize() {
        super("Size", Long.class);
    }
}
