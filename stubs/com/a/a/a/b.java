/*
 * Stand-in for the XML feed-parsing library's element handler (nothing serves that library).
 * A handler watches one element path; the driver (com.a.a.a_2) calls it when such an element
 * opens, for each element inside it as that one closes, and when it closes.
 */
package com.a.a.a;

import java.util.Map;

public abstract class b<T> {

    private final String path;

    /** path: element names joined by "/", matched against the end of an element's path. */
    protected b(String path) {
        this.path = "/" + path;
    }

    public boolean matches(String elementPath) {
        return elementPath.endsWith(path);
    }

    public void start(T context, Map<String, String> attributes) {
    }

    /** An element inside the watched one, with its attributes and its own text, trimmed. */
    public void child(T context, String name, Map<String, String> attributes, String text) {
    }

    public void end(T context) {
    }
}
