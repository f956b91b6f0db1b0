// Stand-in for the host's XML helpers, over JAXP.
package com.mathworks.xml;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class XMLUtils {
    private XMLUtils() {
    }

    /** A new document holding only a root element of the given name. */
    public static Document createDocument(String rootName) throws ParserConfigurationException {
        final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        document.appendChild(document.createElement(rootName));
        return document;
    }

    public static Source transformSourceFactory(Node node) {
        return new DOMSource(node);
    }

    /** The XML file at the path. */
    public static Source transformSourceFactory(String path) {
        return new StreamSource(new File(path));
    }

    public static void serializeXML(Document document, Result result) throws TransformerException {
        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(document), result);
    }
}
