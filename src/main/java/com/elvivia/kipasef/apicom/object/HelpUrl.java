/*
 * Extracts a single help link from nested help elements into url.
 */
package com.elvivia.kipasef.apicom.object;

import com.elvivia.util.parser.XMLTag;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class HelpUrl extends XMLTag {

    private static final long serialVersionUID = -8364213443265081635L;

    private String url;

    public HelpUrl(SAXParser parser, XMLTag parent) {
        super(parser, parent);
    }

    public HelpUrl(SAXParser parser) {
        super(parser);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // url is set only when help closes and tags.peek(1) also reads help; the size check stops
        // peek(1) on a stack of fewer than two names, and url stays null if no such pair closes.
        if (tags.size() > 1 && "help".equals(localName) && "help".equals(tags.peek(1))) {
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
