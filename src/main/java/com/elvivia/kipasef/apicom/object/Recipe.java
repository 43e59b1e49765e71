/*
 * Builds one recipe from SAX events. Opening tags handle nested and attribute data: each amounts
 * element starts a RecipeAmount child that takes over the events, wine elements add an id from
 * their first attribute, and ad elements give adUrl. Closing tags store text and numbers in the
 * scalar fields. Identity is the parsed id alone, and two flags hold view state that the XML never
 * sets.
 */
package com.elvivia.kipasef.apicom.object;

import com.elvivia.util.parser.XMLTag;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Recipe extends XMLTag implements Serializable {

    private static final long serialVersionUID = -7862327315504927594L;

    private int id;
    private int createTime;
    private float hardValue;
    private float rate;
    private String name;
    private String intro;
    private String makesteps;
    private String blogger;
    private String linkName;
    private String linkUrl;
    private String adUrl;
    private String adImage;
    private String dishImage;

    /**
     * Filled in document order, one RecipeAmount per amounts element.
     */
    private ArrayList<RecipeAmount> amounts = new ArrayList<RecipeAmount>();
    private ArrayList<Integer> wines = new ArrayList<Integer>();

    /**
     * Not read from XML; both start false and, being non-transient, are kept by serialization
     * along with the parsed data.
     */
    private boolean markedForDelete;
    private boolean showingAmounts;

    public Recipe(SAXParser parser, XMLTag parent) {
        super(parser, parent);
    }

    public Recipe(SAXParser parser) {
        super(parser);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("amounts".equals(localName)) {
            // The child is made the handler and given this same opening event, then added to
            // amounts; this object's own super.startElement is not called for it.
            RecipeAmount newAmount = new RecipeAmount(parser, this);
            setHandler(newAmount);
            newAmount.startElement(uri, localName, qName, attributes);
            amounts.add(newAmount);
        } else if ("wine".equals(localName)) {
            try {
                // getValue(0) returns null when the tag has no attributes, and
                // Integer.parseInt(null) throws NumberFormatException, so a bare wine tag aborts
                // with SAXException.
                wines.add(Integer.parseInt(attributes.getValue(0)));
            } catch (NumberFormatException e) {
                throw new SAXException("Tag - " + localName, e);
            }
            super.startElement(uri, localName, qName, attributes);
        } else if ("ad".equals(localName)) {
            // Read by position; an ad with no attributes leaves adUrl null without error.
            adUrl = attributes.getValue(0);
            super.startElement(uri, localName, qName, attributes);
        } else {
            super.startElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (getFoundChars() != null) {
            if ("id".equals(localName)) {
                try {
                    id = Integer.parseInt(getFoundChars());
                } catch (NumberFormatException e) {
                    throw new SAXException("Tag - " + localName, e);
                }
            } else if ("create_time".equals(localName)) {
                try {
                    // Parsed as int, so a value above 2147483647 fails the parse and aborts with
                    // SAXException.
                    createTime = Integer.parseInt(getFoundChars());
                } catch (NumberFormatException e) {
                    throw new SAXException("Tag - " + localName, e);
                }
            } else if ("hard_value".equals(localName)) {
                try {
                    hardValue = Float.parseFloat(getFoundChars());
                } catch (NumberFormatException e) {
                    throw new SAXException("Tag - " + localName, e);
                }
            } else if ("rate".equals(localName)) {
                try {
                    rate = Float.parseFloat(getFoundChars());
                } catch (NumberFormatException e) {
                    throw new SAXException("Tag - " + localName, e);
                }
            } else if ("name".equals(localName)) {
                name = getFoundChars();
            } else if ("intro".equals(localName)) {
                intro = getFoundChars();
            } else if ("makesteps".equals(localName)) {
                makesteps = getFoundChars();
            } else if ("owner".equals(localName)) {
                blogger = getFoundChars();
            } else if (tags.size() > 1 && "ad".equals(localName) && "ad".equals(tags.peek(1))) {
                adImage = getFoundChars();
            } else if ("pic_name".equals(localName)) {
                dishImage = getFoundChars();
            } else if ("link_name".equals(localName)) {
                linkName = getFoundChars();
            } else if ("link_url".equals(localName)) {
                linkUrl = getFoundChars();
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

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode use only id, so objects from separate parses of the same recipe
        // match in lists and sets; before an id element is parsed every recipe has id 0, and all
        // such recipes are equal.
        return (obj instanceof Recipe && this.id == ((Recipe) obj).getId());
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getId() {
        return id;
    }

    public int getCreateTime() {
        return createTime;
    }

    public float getHardValue() {
        return hardValue;
    }

    public float getRate() {
        return rate;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getMakesteps() {
        return makesteps;
    }

    public String getBlogger() {
        return blogger;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getAdImage() {
        return adImage;
    }

    public String getDishImage() {
        return dishImage;
    }

    public ArrayList<RecipeAmount> getAmounts() {
        return amounts;
    }

    public ArrayList<Integer> getWines() {
        return wines;
    }

    public boolean isMarkedForDelete() {
        return markedForDelete;
    }

    public void setMarkedForDelete(boolean markedForDelete) {
        this.markedForDelete = markedForDelete;
    }

    public boolean isShowingAmounts() {
        return showingAmounts;
    }

    public void setShowingAmounts(boolean amountsVisible) {
        this.showingAmounts = amountsVisible;
    }
}
