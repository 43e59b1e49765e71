/*
 * Parses one ingredient line: the first attribute of the amount element gives the numeric id and
 * its text the name, while type and size come from their own elements. toString joins them for
 * display.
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

public class RecipeAmount extends XMLTag implements Serializable {

    private static final long serialVersionUID = -451476986287432890L;

    private int id;
    private String size;
    private String name;
    private String type;

    public RecipeAmount(SAXParser parser, XMLTag parent) {
        super(parser, parent);

    }

    public RecipeAmount(SAXParser parser) {
        super(parser);

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("amount".equals(localName)) {
            try {
                // Read by position; a missing or non-numeric first attribute becomes SAXException
                // "Tag - amount".
                id = Integer.parseInt(attributes.getValue(0));
            } catch (NumberFormatException e) {
                throw new SAXException("Tag - " + localName, e);
            }
        }
        super.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Branches on the name at the top of the tag stack rather than on localName.
        String tag = tags.peek();
        if (getFoundChars() != null) {
            if (tag.equals("amount")) {
                name = getFoundChars();
            } else if (tag.equals("type")) {
                type = getFoundChars();
            } else if (tag.equals("size")) {
                size = getFoundChars();
            }
        }
        super.endElement(uri, localName, qName);
    }

    @Override
    public void endDocument() throws SAXException {
        if (!tags.isEmpty() && parent != null)
            super.endDocument();
        cleanup();
    }
    
    @Override
    public String toString() {
        // Each present part except name is followed by a space, and null parts are skipped: size
        // "2", type "dl", name "milk" gives "2 dl milk", a null name gives "2 dl " with a trailing
        // space, and all nulls give an empty string.
        return (size==null?"":size+" ")+(type==null?"":type+" ")+(name==null?"":name);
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

    public String getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
