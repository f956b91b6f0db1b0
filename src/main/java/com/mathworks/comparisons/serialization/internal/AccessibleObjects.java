package com.mathworks.comparisons.serialization.internal;

import com.google.common.base.Function;
import com.mathworks.comparisons.util.Preconditions;

import java.lang.reflect.AccessibleObject;

/**
 * Utilities for manipulating {@link AccessibleObject} instances
 */
public final class AccessibleObjects {
	/**
	 * Execute an arbitrary task on an {@link AccessibleObject} instance.  This
	 * takes care of ensuring that the {@link AccessibleObject} is accessible,
	 * and will set the accessible property as needed, even in the presence of
	 * runtime exceptions.
	 * 
	 * @param task 
	 * 		A function that is applied to the accessible object
	 * 
	 * @param accessibleObj 
	 * 		The {@link AccessibleObject} to use with a task
	 *      
	 * @return 
	 *      function's result
	 */
	public static <T extends AccessibleObject, R> R applyWithAccess(Function<T, R> task, T accessibleObj) {
        Preconditions.checkNotNull("task", task);
        Preconditions.checkNotNull("accessibleObj", accessibleObj);
        
        // Records whether this call has to grant access, so that only access it granted is revoked
        // afterwards. An object that was already accessible is left as it was found.
        boolean needToReset = !accessibleObj.isAccessible();
        
        try {
        	if (needToReset) {
            	accessibleObj.setAccessible(true);
            }
        	
        	return task.apply(accessibleObj);
        } finally {
        	// This runs in the finally block, so access is revoked even when the task throws.
        	if (needToReset) {
        		accessibleObj.setAccessible(false);
        	}
        }
	}
}
