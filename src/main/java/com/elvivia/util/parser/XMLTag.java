/*
 * Base SAX handler that tracks the open element names and the text since the last start or end
 * tag. Nested objects are read by handing the parser's content handler to a child. The child hands
 * it back to its parent once its own stack is empty again, so each object sees only its own
 * elements.
 */
package com.elvivia.util.parser;

import java.io.Serializable;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler for one element and what it holds. A child handler takes over the parser with
 * setHandler and hands it back to its parent when its first element closes.
 */
public class XMLTag extends DefaultHandler implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The open element names, the innermost on top.
	 */
	public static class TagStack extends Stack<String> {

		private static final long serialVersionUID = 1L;

		public String peek(int depth) {
			// Depth 0 is the innermost name; with recipe, amounts and amount open, peek(1) gives
			// amounts.
			return get(size() - 1 - depth);
		}
	}

	protected transient SAXParser parser;

	protected transient XMLTag parent;

	/**
	 * Transient: a deserialized tag has null parser, parent, tags and chars.
	 */
	protected transient TagStack tags = new TagStack();

	private transient StringBuilder chars = new StringBuilder();

	public XMLTag(SAXParser parser) {
		this.parser = parser;
	}

	public XMLTag(SAXParser parser, XMLTag parent) {
		this(parser);
		this.parent = parent;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		tags.push(localName);
		chars.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		chars.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		tags.pop();
		// Cleared here, so subclasses read getFoundChars before calling super.endElement.
		chars.setLength(0);
		if (tags.isEmpty() && parent != null) {
			setHandler(parent);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		if (parent != null) {
			parent.endDocument();
		}
	}

	/**
	 * The trimmed text of the element being closed, null when it has none.
	 */
	public String getFoundChars() {
		String s = chars.toString().trim();
		return s.length() == 0 ? null : s;
	}

	public void setHandler(XMLTag tag) throws SAXException {
		parser.getXMLReader().setContentHandler(tag);
	}

	public void cleanup() {
		parser = null;
		parent = null;
	}
}
