/*
 * Gathers a list of GpsCoord records, starting a new child for each element tag.
 */
package com.elvivia.kipasef.apicom.object;

import com.elvivia.util.parser.XMLTag;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GpsCoords extends XMLTag {

    private static final long serialVersionUID = 7521413347024584020L;

    private ArrayList<GpsCoord> coords = new ArrayList<GpsCoord>();

    public GpsCoords(SAXParser parser, XMLTag parent) {
        super(parser, parent);
    }

    public GpsCoords(SAXParser parser) {
        super(parser);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The child gets this as parent, receives further events through setHandler and is passed
        // this same start event so it sees its own opening tag; it is then appended in document
        // order.
        if (localName.equals("element")) {
            GpsCoord newGpsCoord = new GpsCoord(parser, this);
            setHandler(newGpsCoord);
            newGpsCoord.startElement(uri, localName, qName, attributes);
            coords.add(newGpsCoord);
        } else {
            super.startElement(uri, localName, qName, attributes);
        }
    }
    
    @Override
    public void endDocument() throws SAXException {
        // Checks the collected list, not the tag stack, before calling super.endDocument.
        if(!coords.isEmpty() && parent != null) super.endDocument();
        cleanup();
    }

    public ArrayList<GpsCoord> getCoords() {
        return coords;
    }
}
