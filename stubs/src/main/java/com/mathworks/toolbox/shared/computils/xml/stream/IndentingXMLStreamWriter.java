// Stand-in for the host's utility library: puts each element on its own line, indented by depth.
package com.mathworks.toolbox.shared.computils.xml.stream;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class IndentingXMLStreamWriter implements XMLStreamWriter {
    private static final String INDENT = "  ";

    private final XMLStreamWriter fOut;
    private int fDepth;
    /** Whether the open element (or the document) has child nodes already, and whether it has text. */
    private boolean fHasChildElement;
    private boolean fHasText;

    public IndentingXMLStreamWriter(XMLStreamWriter out) {
        fOut = out;
    }

    private void beforeStart() throws XMLStreamException {
        if (fDepth > 0 || fHasChildElement) {
            newLine(fDepth);
        }
        fHasChildElement = false;
        fHasText = false;
    }

    private void beforeEnd() throws XMLStreamException {
        fDepth--;
        if (fHasChildElement && !fHasText) {
            newLine(fDepth);
        }
        fHasChildElement = true;
        fHasText = false;
    }

    private void newLine(int depth) throws XMLStreamException {
        final StringBuilder text = new StringBuilder("\n");
        for (int i = 0; i < depth; i++) {
            text.append(INDENT);
        }
        fOut.writeCharacters(text.toString());
    }

    private void empty() {
        fHasChildElement = true;
        fHasText = false;
    }

    @Override public void writeStartElement(String localName) throws XMLStreamException {
        beforeStart(); fOut.writeStartElement(localName); fDepth++;
    }

    @Override public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
        beforeStart(); fOut.writeStartElement(namespaceURI, localName); fDepth++;
    }

    @Override public void writeStartElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
        beforeStart(); fOut.writeStartElement(prefix, localName, namespaceURI); fDepth++;
    }

    @Override public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException {
        beforeStart(); fOut.writeEmptyElement(namespaceURI, localName); empty();
    }

    @Override public void writeEmptyElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
        beforeStart(); fOut.writeEmptyElement(prefix, localName, namespaceURI); empty();
    }

    @Override public void writeEmptyElement(String localName) throws XMLStreamException {
        beforeStart(); fOut.writeEmptyElement(localName); empty();
    }

    @Override public void writeEndElement() throws XMLStreamException {
        beforeEnd(); fOut.writeEndElement();
    }

    @Override public void writeEndDocument() throws XMLStreamException {
        while (fDepth > 0) {
            writeEndElement();
        }
        fOut.writeEndDocument();
    }

    @Override public void close() throws XMLStreamException { fOut.close(); }
    @Override public void flush() throws XMLStreamException { fOut.flush(); }
    @Override public void writeAttribute(String localName, String value) throws XMLStreamException { fOut.writeAttribute(localName, value); }
    @Override public void writeAttribute(String prefix, String namespaceURI, String localName, String value) throws XMLStreamException { fOut.writeAttribute(prefix, namespaceURI, localName, value); }
    @Override public void writeAttribute(String namespaceURI, String localName, String value) throws XMLStreamException { fOut.writeAttribute(namespaceURI, localName, value); }
    @Override public void writeNamespace(String prefix, String namespaceURI) throws XMLStreamException { fOut.writeNamespace(prefix, namespaceURI); }
    @Override public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException { fOut.writeDefaultNamespace(namespaceURI); }
    @Override public void writeComment(String data) throws XMLStreamException { beforeStart(); fOut.writeComment(data); empty(); }
    @Override public void writeProcessingInstruction(String target) throws XMLStreamException { fOut.writeProcessingInstruction(target); }
    @Override public void writeProcessingInstruction(String target, String data) throws XMLStreamException { fOut.writeProcessingInstruction(target, data); }
    @Override public void writeCData(String data) throws XMLStreamException { fHasText = true; fOut.writeCData(data); }
    @Override public void writeDTD(String dtd) throws XMLStreamException { fOut.writeDTD(dtd); }
    @Override public void writeEntityRef(String name) throws XMLStreamException { fHasText = true; fOut.writeEntityRef(name); }
    @Override public void writeStartDocument() throws XMLStreamException { fOut.writeStartDocument(); fHasChildElement = true; }
    @Override public void writeStartDocument(String version) throws XMLStreamException { fOut.writeStartDocument(version); fHasChildElement = true; }
    @Override public void writeStartDocument(String encoding, String version) throws XMLStreamException { fOut.writeStartDocument(encoding, version); fHasChildElement = true; }
    @Override public void writeCharacters(String text) throws XMLStreamException { fHasText = true; fOut.writeCharacters(text); }
    @Override public void writeCharacters(char[] text, int start, int len) throws XMLStreamException { fHasText = true; fOut.writeCharacters(text, start, len); }
    @Override public String getPrefix(String uri) throws XMLStreamException { return fOut.getPrefix(uri); }
    @Override public void setPrefix(String prefix, String uri) throws XMLStreamException { fOut.setPrefix(prefix, uri); }
    @Override public void setDefaultNamespace(String uri) throws XMLStreamException { fOut.setDefaultNamespace(uri); }
    @Override public void setNamespaceContext(NamespaceContext context) throws XMLStreamException { fOut.setNamespaceContext(context); }
    @Override public NamespaceContext getNamespaceContext() { return fOut.getNamespaceContext(); }
    @Override public Object getProperty(String name) { return fOut.getProperty(name); }
}
