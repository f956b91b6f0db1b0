// Stand-in for the host's connector: serves folders as static content by mapping served paths back to file URLs.
package com.mathworks.matlabserver.connector.api;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Connector {
    private static final Map<String, String> STATIC_ROOTS = new ConcurrentHashMap<>();
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private Connector() {
    }

    /** The stand-in serves content as file URLs, so there is no server to start. */
    public static void ensureServiceOn() {
    }

    /** Serves the folder under a new path "/name/k" and returns that path. */
    public static String addStaticContentOnPath(String name, String folder) {
        String path = "/" + name + "/" + COUNTER.incrementAndGet();
        String uri = new File(folder).toURI().toString();
        STATIC_ROOTS.put(path, uri.endsWith("/") ? uri.substring(0, uri.length() - 1) : uri);
        return path;
    }

    /** The address of a served path: the file URL of the content it maps to (unknown paths are returned as given). */
    public static String getHttpsUrl(String path) {
        for (Map.Entry<String, String> root : STATIC_ROOTS.entrySet()) {
            if (path.equals(root.getKey()) || path.startsWith(root.getKey() + "/")) {
                return root.getValue() + path.substring(root.getKey().length());
            }
        }
        return path;
    }
}
