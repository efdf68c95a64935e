/*
 * Stand-in for the XML feed-parsing library's parse driver (nothing serves that library). It
 * reads the stream with Android's XmlPullParser, namespaces kept as prefixes in the names, and
 * calls each handler (com.a.a.a.b) whose path an element matches. Clearing e stops a parse.
 */
package com.a.a;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class a_2<T> {

    /** True while a parse runs. */
    public volatile boolean e;

    private final com.a.a.a.b<T>[] handlers;

    public a_2(com.a.a.a.b<T>[] handlers) {
        this.handlers = handlers;
    }

    public void a(InputStream in, T context) throws b, IOException {
        e = true;
        try {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            final List<String> paths = new ArrayList<>();
            final List<Map<String, String>> attributes = new ArrayList<>();
            final List<StringBuilder> texts = new ArrayList<>();
            // The depth at which each open handler's element stands.
            final Map<com.a.a.a.b<T>, Integer> open = new IdentityHashMap<>();
            for (int event = parser.getEventType(); e && event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                final int depth = paths.size();
                if (event == XmlPullParser.START_TAG) {
                    final String path = (depth == 0 ? "" : paths.get(depth - 1)) + "/" + parser.getName();
                    final Map<String, String> attrs = new HashMap<>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    paths.add(path);
                    attributes.add(attrs);
                    texts.add(new StringBuilder());
                    for (com.a.a.a.b<T> handler : handlers) {
                        if (!open.containsKey(handler) && handler.matches(path)) {
                            open.put(handler, depth);
                            handler.start(context, attrs);
                        }
                    }
                } else if (event == XmlPullParser.TEXT && depth > 0) {
                    texts.get(depth - 1).append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    final Map<String, String> attrs = attributes.remove(depth - 1);
                    final String text = texts.remove(depth - 1).toString().trim();
                    paths.remove(depth - 1);
                    for (com.a.a.a.b<T> handler : handlers) {
                        final Integer at = open.get(handler);
                        if (at != null && at == depth - 1) {
                            open.remove(handler);
                            handler.end(context);
                        } else if (at != null) {
                            handler.child(context, parser.getName(), attrs, text);
                        }
                    }
                }
            }
        } catch (XmlPullParserException ex) {
            throw new b(ex);
        } finally {
            e = false;
        }
    }
}
