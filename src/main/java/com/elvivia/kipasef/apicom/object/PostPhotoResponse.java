/*
 * Reads the server's reply to a photo upload: an integer error code and a message text, both taken
 * when their elements close.
 */
package com.elvivia.kipasef.apicom.object;

import com.elvivia.util.parser.XMLTag;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class PostPhotoResponse extends XMLTag {

    private static final long serialVersionUID = 4448797956466569902L;

    private int error;
    private String message;

    public PostPhotoResponse(SAXParser parser, XMLTag parent) {
        super(parser, parent);
    }

    public PostPhotoResponse(SAXParser parser) {
        super(parser);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // No null check guards this branch, and Integer.parseInt(null) throws
        // NumberFormatException, so an error element without text also ends in SAXException; if no
        // error element appears, error stays 0.
        if ("error".equals(localName)) {
            try {
                error = Integer.parseInt(getFoundChars());
            } catch (NumberFormatException e) {
                throw new SAXException("Tag - " + localName, e);
            }
        } else if ("message".equals(localName)) {
            message = getFoundChars();
        }
        super.endElement(uri, localName, qName);
    }

    @Override
    public void endDocument() throws SAXException {
        if (!tags.isEmpty() && parent != null)
            super.endDocument();
        cleanup();
    }

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
