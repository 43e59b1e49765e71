/*
 * Collects a banner picture from XML events: the first attribute of a pic_name element becomes url
 * and its text becomes picName. Each instance takes the next value of a class-wide counter as its
 * id when constructed, the first one getting 0.
 */
package com.elvivia.kipasef.apicom.object;

import com.elvivia.util.parser.XMLTag;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Banner extends XMLTag implements Serializable {

    private static final long serialVersionUID = 2171326823552347408L;

    /**
     * Static and shared by every Banner in the process, so serialization does not write it; a
     * deserialized banner keeps its saved id while the counter starts again at 0.
     */
    private static int idSequence = 0;

    private int id;

    private String url;
    private String picName;

    public Banner(SAXParser parser, XMLTag parent) {
        super(parser, parent);
        id = idSequence++;
    }

    public Banner(SAXParser parser) {
        super(parser);
        id = idSequence++;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("pic_name".equals(localName)) {
            // Read by position, not by name, so whichever attribute comes first on pic_name is
            // stored.
            url = attributes.getValue(0);
            super.startElement(uri, localName, qName, attributes);
        } else {
            super.startElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (getFoundChars() != null) {
            if ("pic_name".equals(localName)) {
                picName = getFoundChars();
            }
        }
        super.endElement(uri, localName, qName);
    }

    @Override
    public void endDocument() throws SAXException {
        // super.endDocument runs only while tag names remain and a parent exists; cleanup runs in
        // every case.
        if (!tags.isEmpty() && parent != null)
            super.endDocument();
        cleanup();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    public int getId() {
        return id;
    }

    public String getPicName() {
        return picName;
    }

    public String getUrl() {
        return url;
    }
}
