/*
 * Maps the elements of RSS, Atom and RDF feeds onto FeedWriter calls. Each entry parser watches
 * one path: start opens an entry in the writer, child passes each child element's text or
 * attribute as a column value, and end closes the entry. The RDF channel parser only renames the
 * channel. The writer keeps the first value for each column, so the order of children in the feed
 * decides which of several date or link elements wins.
 */
package orav.doit.droid.apps53;

import java.util.List;
import java.util.Map;

/**
 * The element handlers that read each feed format into a FeedWriter.
 */
final class FeedParserSet {

    /**
     * Adds the parser to the list. applyMedia says whether useMedia sets the parser's media
     * handling: true where the caller leaves that to this call, false where the parser was built
     * with its own choice (the Flickr path builds its RSS parser with media on).
     */
    void addParser( List<com.a.a.a.b> parsers, EntryParser parser, boolean useMedia, boolean applyMedia ) {
        if (applyMedia) {
            // When applyMedia is false, the value set by the parser's constructor stays in force.
            parser.useMedia = useMedia;
        }
        parsers.add( parser );
    }

    /** One entry a watched element: title, link, summary or description, content, date, media. */
    abstract static class EntryParser extends com.a.a.a.b<FeedWriter> {

        /**
         * Controls only the media columns; all other recognised children are always passed on.
         */
        boolean useMedia;

        EntryParser( String path, boolean useMedia ) {
            super( path );
            this.useMedia = useMedia;
        }

        @Override
        public void start( FeedWriter writer, Map<String, String> attributes ) {
            writer.startEntry();
        }

        @Override
        public void child( FeedWriter writer, String name, Map<String, String> attributes, String text ) {
            switch (name) {
                case "title":
                case "description":
                case "summary":
                    // These three keep the element's own name as the column name.
                    writer.setValue( name, text );
                    break;
                case "link":
                    // Atom gives the link as href, and its page as the alternate one.
                    final String href = attributes.get( "href" );
                    final String rel = attributes.get( "rel" );
                    // With no href this is an RSS link, whose URL is the element's text.
                    if (href == null) {
                        writer.setValue( "link", text );
                    } else if (rel == null || rel.equals( "alternate" )) {
                        writer.setValue( "link", href );
                    }
                    break;
                case "content:encoded":
                case "content":
                    writer.setValue( "content", text );
                    break;
                case "pubDate":
                case "dc:date":
                case "published":
                case "updated":
                    // All four date elements feed pubdate, so in an Atom entry where published
                    // comes before updated, the published value is the one kept.
                    writer.setValue( "pubdate", text );
                    break;
                case "media:content":
                case "enclosure":
                    if (useMedia) {
                        // The URL comes from the url attribute. If that attribute is missing the
                        // value is null, and the writer drops it.
                        writer.setValue( "media_link", attributes.get( "url" ) );
                    }
                    break;
                case "media:thumbnail":
                    if (useMedia) {
                        writer.setValue( "thumb", attributes.get( "url" ) );
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void end( FeedWriter writer ) {
            writer.endEntry();
        }
    }

    static final class RssItemParser extends EntryParser {
        RssItemParser( boolean useMedia ) {
            super( "channel/item", useMedia );
        }
    }

    static final class AtomEntryParser extends EntryParser {
        AtomEntryParser() {
            // Built with media off, so media is recorded only if addParser later sets useMedia.
            super( "feed/entry", false );
        }
    }

    static final class RdfItemParser extends EntryParser {
        RdfItemParser() {
            super( "rdf:RDF/item", false );
        }
    }

    /** The RDF channel: its title names the channel. */
    static final class RdfChannelParser extends EntryParser {
        RdfChannelParser() {
            super( "rdf:RDF/channel", false );
        }

        /**
         * Left empty so that the channel element neither opens an entry nor, in end, closes one.
         */
        @Override
        public void start( FeedWriter writer, Map<String, String> attributes ) {
        }

        @Override
        public void child( FeedWriter writer, String name, Map<String, String> attributes, String text ) {
            // Other channel children, such as link, are ignored.
            if (name.equals( "title" )) {
                writer.setChannelTitle( text );
            }
        }

        @Override
        public void end( FeedWriter writer ) {
        }
    }
}
