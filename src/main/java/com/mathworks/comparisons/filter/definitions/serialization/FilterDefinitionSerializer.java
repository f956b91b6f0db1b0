/*
 * Contract for writing a collection of filter definitions to a byte stream and reading such a
 * collection back.
 */
package com.mathworks.comparisons.filter.definitions.serialization;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

public interface FilterDefinitionSerializer {
    void serialize(OutputStream outputStream, Collection<FilterDefinition> userFilters);

    Collection<FilterDefinition> deserialize(InputStream inputStream);
}
