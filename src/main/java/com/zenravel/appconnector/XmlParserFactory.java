/*
 * Turns raw text into the library's Parser model. XML is parsed with DOM from its UTF-8 bytes and
 * its root element is wrapped in XmlParserAndroid, while JSON text is handed to JsonParserAndroid.
 * Any failure in either path is reported as a ParserException with a fixed message.
 */
package com.zenravel.appconnector;

import com.zenravel.appconnector.parser.JsonParserAndroid;
import com.zenravel.appconnector.parser.XmlParserAndroid;
import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.model.Parser;
import com.zenravel.parser.xml.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XmlParserFactory implements XMLUtil {

	@Override
	public Parser createXMLParser(final String xml) throws ParserException {

		try{

			/*
			 * Parsing with DOM.
			 */
			String encoding = "UTF-8";
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		final DocumentBuilder builder = factory.newDocumentBuilder();
		// External entities are never fetched
		builder.setEntityResolver(new EntityResolver() {
			// Every public or system id gets an empty input, so an external entity reference
			// parses as empty content instead of failing the parse.
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		final Document dom = builder.parse(new ByteArrayInputStream(xml.getBytes(encoding)));

		final Element root = dom.getDocumentElement();

		return	new XmlParserAndroid(root);
		}catch(Exception e){
			// This covers builder setup, encoding and parse errors alike, and the caller sees only
			// this message.
			throw new ParserException("Unable to create Parser with xml");
		}
	}

	@Override
	public Parser createXMLParserWithJson(final String json)
			throws ParserException {
		try{
			return new JsonParserAndroid(json);
		}catch(Exception e){
			throw new ParserException("Failed to create Parser with json");
		}
	}

}
