package com.mathworks.comparisons.serialization.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates if the value should be included when generating the object's metadata.
 *
 * <p> If this attribute is applied to a given field, it is not included in the metadata for any object that includes
 * the attribute. This attribute is not inherited from since it will be applied to specific instances of an object.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface NotSerialized
{
}
