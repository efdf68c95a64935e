/*
 * Stand-in for the XML feed-parsing library's parse exception (nothing serves that library):
 * thrown where the document is not well-formed XML.
 */
package com.a.a;

public class b extends Exception {

    public b(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
