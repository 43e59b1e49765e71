/*
 * Extracts the photo upload address from nested photo_post_url elements into url.
 */
package com.elvivia.kipasef.apicom.object;

import com.elvivia.util.parser.XMLTag;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class PhotoPostUrl extends XMLTag {

    private static final long serialVersionUID = 1234865097556891206L;

    private String url;

    public PhotoPostUrl(SAXParser parser, XMLTag parent) {
        super(parser, parent);
    }

    public PhotoPostUrl(SAXParser parser) {
        super(parser);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The closing photo_post_url must have photo_post_url at tags.peek(1) as well; with fewer
        // than two names on the stack the check stops before peek(1), and url stays null if no
        // such pair closes.
        if (tags.size() > 1 && "photo_post_url".equals(localName) && "photo_post_url".equals(tags.peek(1))) {
            url = getFoundChars();
        }
        super.endElement(uri, localName, qName);
    }

    @Override
    public void endDocument() throws SAXException {
        if (!tags.isEmpty() && parent != null)
            super.endDocument();
        cleanup();
    }

    public String getUrl() {
        return url;
    }
}
