/*
 * Answers the parser's element and attribute queries by evaluating XPath against a DOM. Both kinds
 * of query go through one evaluation, which copies the matched nodes into a list. A query without
 * a context node runs from the root element, and the others run from the node given. An invalid
 * expression becomes a ParserException.
 */
package com.zenravel.appconnector.parser;

import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.model.Parser;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parser of XML over a DOM, whose paths are XPath: absolute for an entity
 * ("/rss/channel/item"), relative to an item for its values ("./title", "./enclosure/@url").
 */
public class XmlParserAndroid implements Parser {
	private final Element root;

	public XmlParserAndroid(Element root) {
		this.root = root;
	}

	@Override
	public List<?> getElements(String entity) throws ParserException {
		// A null context makes the path run from the root.
		return getElements(entity, null);
	}

	@Override
	public List<?> getElements(String path, Object contextNode) throws ParserException {
		return evaluate(path, contextNode);
	}

	@Override
	public List<?> getAttributes(String path, Object contextNode) throws ParserException {
		return evaluate(path, contextNode);
	}

	private List<Node> evaluate(String path, Object contextNode) throws ParserException {
		try {
			// Asking for NODESET means that an expression giving a string or a number, such as
			// count(...), throws XPathExpressionException and does not return a list.
			NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(path,
					contextNode != null ? contextNode : root, XPathConstants.NODESET);
			List<Node> result = new ArrayList<Node>();
			for (int i = 0; i < nodes.getLength(); i++)
				result.add(nodes.item(i));
			return result;
		} catch (XPathExpressionException e) {
			// Only the path goes into the message; the XPath cause is not attached.
			throw new ParserException("Invalid path " + path);
		}
	}
}
