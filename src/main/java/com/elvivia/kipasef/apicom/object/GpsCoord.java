/*
 * Fills one location record from the text of its child elements as each closes: id, x_coord and
 * y_coord are parsed as numbers, while comment, name and address are kept as text. A value that
 * fails to parse aborts the whole parse with a SAXException naming the element.
 */
package com.elvivia.kipasef.apicom.object;

import com.elvivia.util.parser.XMLTag;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class GpsCoord extends XMLTag {

    private static final long serialVersionUID = -3147560876394383849L;

    private int id;
    /**
     * NaN marks a coordinate that never arrived, so a caller can test Float.isNaN instead of
     * mistaking 0 for a real position.
     */
    private float x = Float.NaN;
    private float y = Float.NaN;
    private String comment;
    private String name;
    private String address;
    
    public GpsCoord(SAXParser parser, XMLTag parent) {
        super(parser, parent);
    }
    
    public GpsCoord(SAXParser parser) {
        super(parser);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (getFoundChars() != null) {
            if ("id".equals(localName)) {
                try {
                    // Integer.parseInt does not trim, so an id with spaces or line breaks around
                    // it fails, while Float.parseFloat below accepts surrounding whitespace.
                    id = Integer.parseInt(getFoundChars());
                } catch (NumberFormatException e) {
                    throw new SAXException("Tag - " + localName, e);
                }
            } else if ("x_coord".equals(localName)) {
                try {
                    // A comma decimal such as 47,5 throws NumberFormatException and becomes
                    // SAXException "Tag - x_coord".
                    x = Float.parseFloat(getFoundChars());
                } catch (NumberFormatException e) {
                    throw new SAXException("Tag - " + localName, e);
                }
            } else if ("y_coord".equals(localName)) {
                try {
                    y = Float.parseFloat(getFoundChars());
                } catch (NumberFormatException e) {
                    throw new SAXException("Tag - " + localName, e);
                }
            } else if ("comment".equals(localName)) {
                comment = getFoundChars();
            } else if ("name".equals(localName)) {
                name = getFoundChars();
            } else if ("address".equals(localName)) {
                address = getFoundChars();
            }
        }
        super.endElement(uri, localName, qName);
    }
    
    @Override
    public void endDocument() throws SAXException {
        if(!tags.isEmpty() && parent != null) super.endDocument();
        cleanup();
    }

    public int getId() {
        return id;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
    
    public String getComment() {
        return comment;
    }
}
