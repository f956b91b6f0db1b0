// Stand-in for the host's utility: gives the cache of discovered implementors.
package com.mathworks.util;

public final class ImplementorsCacheFactory {
    private static final ImplementorsCache INSTANCE = new ImplementorsCache();

    private ImplementorsCacheFactory() {
    }

    public static ImplementorsCache getInstance() {
        return INSTANCE;
    }
}
