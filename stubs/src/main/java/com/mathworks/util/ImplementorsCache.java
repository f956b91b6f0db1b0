// Stand-in for the host's utility: finds implementors of an interface through java.util.ServiceLoader
// (META-INF/services files on the class path), once per interface.
package com.mathworks.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

public class ImplementorsCache {
    private final Map<Class<?>, List<?>> fImplementors = new ConcurrentHashMap<>();

    ImplementorsCache() {
    }

    @SuppressWarnings("unchecked")
    public <T> Collection<T> getImplementors(Class<T> type) {
        return (Collection<T>) fImplementors.computeIfAbsent(type, t -> {
            final List<T> found = new ArrayList<>();
            ServiceLoader.load(type).forEach(found::add);
            return Collections.unmodifiableList(found);
        });
    }
}
