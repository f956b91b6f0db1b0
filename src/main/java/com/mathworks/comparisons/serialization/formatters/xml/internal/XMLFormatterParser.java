package com.mathworks.comparisons.serialization.formatters.xml.internal;

import com.mathworks.comparisons.serialization.SerializationBinder;
import com.mathworks.comparisons.serialization.formatters.FormatterParser;
import com.mathworks.comparisons.serialization.formatters.xml.XMLSerializationException;
import com.mathworks.comparisons.serialization.internal.read.ObjectReader;
import com.mathworks.comparisons.serialization.reflect.TypeNameInfo;
import com.mathworks.comparisons.serialization.util.FormatterConverter;

import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import static org.apache.commons.lang.StringEscapeUtils.unescapeXml;

/**
 * Encapsulates logic for reading XML from an input stream.
 */
public final class XMLFormatterParser implements FormatterParser, AutoCloseable {
    /**
     * The stream to read XML from.
     */
    private final XMLStreamReader fStreamReader;

    /**
     * The object reader which contains the logic for
     * actually constructing instance values.
     */
    private final ObjectReader fObjectReader;

    /**
     * Local root name.
     */
    private final String fRootName;

    /**
     * The binder in use.
     */
    private final SerializationBinder fBinder;

    /**
     * The converter in use.
     */
    private final FormatterConverter fConverter;

    /**
     * True while reading, set to false when done to signal graceful termination.
     */
    private boolean fParse;

    /**
     * Allocate a new formatter.
     *
     * @param is The input stream to read from.
     * @param objectReader The object reader that this parser should use.
     * @param rootName The name of the root element.
     * @param binder The binder in use.
     * @param converter The string converter in use.
     */
    public XMLFormatterParser(final InputStream is, final ObjectReader objectReader, final String rootName,
                              final SerializationBinder binder, final FormatterConverter converter) {
        try {
            final XMLInputFactory factory = XMLInputFactory.newFactory();
            // Coalescing joins adjacent text, CDATA and entity references into one CHARACTERS
            // event. Without it readObjectValue could fire several times for one value, and each
            // call would overwrite the last piece.
            factory.setProperty(XMLInputFactory.IS_COALESCING, true);
            // Do not resolve external entities from the input
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

            fStreamReader = factory.createXMLStreamReader(is, XMLFormatterConstants.CHARACTER_ENCODING);
            fObjectReader = objectReader;
            fRootName = rootName;
            fBinder = binder;
            fConverter = converter;
        } catch (XMLStreamException e) {
            throw new XMLSerializationException("Failed to create XML Stream reader", e);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        try {
            readBegin();
            readHeader();
            // readBegin sets fParse, and stop() clears it. The flag is checked only between
            // events, so the event being handled always finishes first.
            while (fParse) {
                final int event = fStreamReader.next();
                switch (event) {
                    case XMLStreamConstants.START_ELEMENT:
                        readObject();
                        break;
                    case XMLStreamConstants.END_ELEMENT:
                        fObjectReader.endObject();
                        break;
                    case XMLStreamConstants.CHARACTERS:
                        readObjectValue();
                        break;
                    case XMLStreamConstants.END_DOCUMENT:
                        // Reaching the end of the document while fParse is still set means the
                        // input ended before the object graph was complete.
                        throw new XMLSerializationException("Input exhausted");
                    default:
                        break;
                }
            }
            // The root element's closing tag is left for readEnd, which checks it by name.
            readEnd();
        }
        catch (XMLStreamException e) {
            throw new XMLSerializationException(e);
        }
    }

    /**
     * Stops any parsing after the next element has completed.
     */
    @Override
    public void stop() {
        // This takes effect at the next check of the loop in run, not straight away.
        fParse = false;
    }

    /**
     * Advances the parser as necessary, and sets the {@code fParse} flag to {@code true}.
     */
    private void readBegin() {
        // This consumes the root's start tag. The root therefore never becomes an object, and the
        // loop in run starts at the root's first child or text.
        advanceTo(fRootName);
        fParse = true;
    }

    /**
     * Reads the header.
     */
    private void readHeader() {
        // Currently no header data
    }

    /**
     * Reads an object. In practice, this calls
     * into either {@link #readArrayRecord()} or {@link #readObjectRecord()},
     * depending on whether this element is an array.
     */
    private void readObject() {
        if (isArrayElement()) {
            readArrayRecord();
        } else {
            readObjectRecord();
        }
    }

    /**
     * Tests if the current element is an array.
     * @return True if the current element is an array.
     */
    private boolean isArrayElement() {
        // An element named "Array" counts as an array even without a size attribute. In that case
        // readArrayRecord gets a null size.
        return hasAttribute("size")
            || "Array".equals(fStreamReader.getLocalName());
    }

    /**
     * Read an array record in the form
     * <pre>{@code
     * <name size="4">
     *   <Type> -- Multiple of these as per the size attribute
     * </name>
     * }</pre>
     *
     */
    private void readArrayRecord() {
        String name = fStreamReader.getLocalName();
        // A name attribute overrides the element's local name. For example, <Array name="x"
        // size="2"> starts an array called "x".
        if (hasAttribute("name")) {
            name = getAttribute("name");
        }
        final TypeNameInfo info = resolveElementType();
        final String size = getAttribute("size");
        final Integer iSize = fConverter.toInteger(size);

        // When the converter yields null for the size, -1 is passed as the length.
        fObjectReader.startArray(unescapeXml(name), info, (null == iSize) ? -1 : iSize);

        // A missing or negative size encodes a null array. For example, size="-1" sets the array
        // value to null.
        if (null == iSize || iSize < 0) {
            fObjectReader.setObjectValue(null);
        }
    }

    /**
     * Reads a non-array record, starting a new object and setting
     * its value to null when the element carries the nil attribute.
     */
    private void readObjectRecord() {
        final String name = unescapeXml(fStreamReader.getLocalName());
        final TypeNameInfo info = resolveElementType();

        fObjectReader.startObject(name, info);

        // The attribute only has to be present. nil="" and nil="false" both set the value to null.
        if (hasAttribute("nil")) {
            fObjectReader.setObjectValue(null);
        }
    }

    /**
     * Helper method to create a type name info read from the current element.
     *
     * @return A type name info.
     */
    private TypeNameInfo resolveElementType() {
        // A class attribute marks the type as explicit. Otherwise the element's local name is used
        // as the type name and the type is flagged as untyped.
        final String explicitType = fStreamReader.getAttributeValue(null, "class");
        final String shortType = unescapeXml(fStreamReader.getLocalName());

        final TypeNameInfo.Builder builder = new TypeNameInfo.Builder(fBinder, fConverter)
                                                         .setTyped(null != explicitType)
                                                         .setTypeName((null == explicitType) ? shortType : explicitType);

        final String enclosingName = fStreamReader.getAttributeValue(null, "enclosing-class");

        // String is set as the default only when there is no enclosing-class. With one, the
        // enclosing type is resolved first and passed on instead.
        if (null == enclosingName) {
            builder.setDefault(String.class);
        } else {
            final TypeNameInfo enclosing
                = new TypeNameInfo.Builder(fBinder, fConverter)
                .setTypeName(enclosingName)
                .build();

            builder.setEnclosingType(enclosing.getType());
        }

        return builder.build();
    }

    /**
     * Reads the characters in an element, reversing any
     * escaping that was performed.
     */
    private void readObjectValue() {
        // Whitespace-only text, such as indentation between elements, is skipped. A value made
        // only of whitespace is therefore never set.
        if (!fStreamReader.isWhiteSpace()) {
            final String raw = fStreamReader.getText();
            fObjectReader.setObjectValue(unescapeXml(raw));
        }
    }

    /**
     * Read the end element for the root of the
     * serialized object graph. There may be more
     * than one end element if the graph is represented
     * by an empty element, so we look forward until
     * the end document in that case.
     */
    private void readEnd() {
        try {
            while (fStreamReader.hasNext()) {
                final int nextEvent = fStreamReader.next();

                switch (nextEvent) {
                    case XMLStreamConstants.END_DOCUMENT:
                        return;
                    case XMLStreamConstants.END_ELEMENT:
                        // After the root closes, every further END_ELEMENT must also carry the
                        // root's name. This allows a repeated root end, and require throws for any
                        // other name.
                        fStreamReader.require(XMLStreamConstants.END_ELEMENT, null, fRootName);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (XMLStreamException e) {
            throw new XMLSerializationException(e);
        }
    }

    /**
     * Advances the stream to the element with local name
     * {@code name}.
     *
     * @param name The local name to advance to.
     */
    private void advanceTo(final String name) {
        try {
            // An empty stream fails here with its own message, before the search starts.
            if (!fStreamReader.hasNext()) {
                throw new XMLSerializationException("Reached end of input");
            }

            while (fStreamReader.hasNext()) {
                final int event = fStreamReader.next();

                switch (event) {
                    case XMLStreamConstants.START_ELEMENT:
                        // Only the local name is compared, so the namespace is ignored and the
                        // first match at any depth wins.
                        if (name.equals(fStreamReader.getLocalName())) {
                            return;
                        }
                        break;
                    case XMLStreamConstants.END_DOCUMENT:
                        throw new XMLSerializationException(String.format("Failed to find expected element: %s", name));
                    default:
                        break;
                }
            }
        }
        catch (XMLStreamException e) {
            throw new XMLSerializationException(e);
        }
    }

    /**
     * Determines whether the current element has an attribute with the supplied key.
     *
     * @param name The name to check against.
     * @return True if the attribute was present and has a non-null value, otherwise false.
     */
    private boolean hasAttribute(final String name) {
        // An attribute that is present with an empty value still counts, because only null means
        // absent.
        return null != getAttribute(name);
    }

    /**
     * Returns {@code null} or the value of the attribute.
     * Empty attributes have an empty string value, and will not
     * return {@code null}.
     *
     * @param name The name to check against.
     * @return Either {@code null} or the non-{@code null} value of the
     * attribute.
     */
    private String getAttribute(final String name) {
        return fStreamReader.getAttributeValue(null, name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        try {
            fStreamReader.close();
        }
        catch (XMLStreamException e) {
            throw new XMLSerializationException(e);
        }
    }
}
