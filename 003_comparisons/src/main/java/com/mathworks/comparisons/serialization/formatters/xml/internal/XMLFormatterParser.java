/*
 * Reads the XML that XMLFormatterWriter produces as a stream of StAX events and replays it as
 * calls on an ObjectReader, which builds the object. run() first skips ahead to the root element
 * and then loops. Each start element becomes startArray or startObject, with type info taken from
 * its attributes. Each non-whitespace text becomes setObjectValue, and each end element becomes
 * endObject. The loop runs while fParse is true: readBegin sets it, stop() clears it, and readEnd
 * then drains the remaining events. Every helper reads from the one shared stream reader, so each
 * works on whatever element the reader is positioned on.
 */
package com.mathworks.comparisons.serialization.formatters.xml.internal;

import static com.mathworks.comparisons.serialization.formatters.xml.internal.XMLFormatterConstants.*;
import static javax.xml.stream.XMLStreamConstants.*;

import com.mathworks.comparisons.serialization.SerializationBinder;
import com.mathworks.comparisons.serialization.formatters.FormatterParser;
import com.mathworks.comparisons.serialization.formatters.xml.XMLSerializationException;
import com.mathworks.comparisons.serialization.internal.read.ObjectReader;
import com.mathworks.comparisons.serialization.reflect.TypeNameInfo;
import com.mathworks.comparisons.serialization.util.FormatterConverter;

import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Responsible for parsing input stream via {@link ObjectReader} and converting
 * it into actual object.
 */
public final class XMLFormatterParser implements FormatterParser, AutoCloseable {

    private final XMLStreamReader fStreamReader;
    private final ObjectReader fObjectReader;
    private final String fRootName;
    private final SerializationBinder fBinder;
    private final FormatterConverter fConverter;
    /**
     * Becomes true only after the root element is found; the main loop keeps pulling events until
     * stop() sets it back to false.
     */
    private boolean fParse;

    public XMLFormatterParser(final InputStream stream, final ObjectReader objectReader,
            final String rootName, final SerializationBinder binder, final FormatterConverter converter) {

        final XMLInputFactory factory = XMLInputFactory.newFactory();
        // Do not resolve DTDs or external entities from the input.
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        // Deliver each text value as a single event.
        factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        // Coalescing means readObjectValue sees a whole value in one CHARACTERS event, so
        // setObjectValue is called once per value rather than once per fragment.
        try {
            // The reader decodes with the same encoding constant the writer declares; a failure to
            // create it is wrapped in XMLSerializationException.
            this.fStreamReader = factory.createXMLStreamReader(stream, CHARACTER_ENCODING);
            this.fObjectReader = objectReader;
            this.fRootName = rootName;
            this.fBinder = binder;
            this.fConverter = converter;
        } catch (final XMLStreamException exception) {
            throw new XMLSerializationException("Failed to create XML Stream reader", exception);
        }
    }

    /**
     * Parses the input stream to produce the object.
     */
    @Override
    public void run() {
        try {
            // Read begin
            readBegin();
            // Read header
            readHeader();
            // Parse data
            while (fParse) {
                // Comments, processing instructions and other event kinds are ignored. Reaching
                // END_DOCUMENT before stop() is called is treated as truncated input.
                switch (fStreamReader.next()) {
                    case START_ELEMENT:
                        readObject();
                        break;
                    case END_ELEMENT:
                        // While parsing is on, every end element is reported as endObject,
                        // including the root's own end element.
                        fObjectReader.endObject();
                        break;
                    case CHARACTERS:
                        readObjectValue();
                        break;
                    case END_DOCUMENT:
                        throw new XMLSerializationException("Input exhausted");
                    default:
                        break;
                }
            }
            // Read end
            readEnd();
        } catch (final XMLStreamException exception) {
            throw new XMLSerializationException(exception);
        }
    }

    @Override
    public void stop() {
        this.fParse = false;
    }

    private void readBegin() {
        advanceTo(fRootName);
        // fParse is set only after advanceTo returns, so a missing root throws before any call
        // reaches the object reader.
        this.fParse = true;
    }

    private void readHeader() {
        // NoOp
    }

    private void readObject() {
        if (isArrayElement()) {
            readArrayRecord();
        } else {
            readObjectRecord();
        }
    }

    private boolean isArrayElement() {
        // An element counts as an array if it carries a size attribute or is named Array, which is
        // the tag the writer uses for arrays with no name.
        return hasAttribute(SIZE_ATTRIBUTE_NAME) || ARRAY_ELEMENT_NAME.equals(fStreamReader.getLocalName());
    }

    private void readArrayRecord() {
        String elementName = fStreamReader.getLocalName();
        // When a name attribute is present, it replaces the tag as the array's name.
        if (hasAttribute(NAME_ATTRIBUTE_NAME)) {
            elementName = getAttribute(NAME_ATTRIBUTE_NAME);
        }

        final TypeNameInfo typeInfo = resolveElementType();
        final String arraySize = getAttribute(SIZE_ATTRIBUTE_NAME);
        // For size="3" this gives 3. If the converter returns null, -1 is passed on and the array
        // is marked null below.
        final Integer size = fConverter.toInteger(arraySize);

        // The name is unescaped because the writer escapes array names with escapeXml before it
        // uses them as tags.
        fObjectReader.startArray(StringEscapeUtils.unescapeXml(elementName), typeInfo, null == size ? -1 : size);

        // A missing or negative size denotes a null array.
        if (null == size || size < 0) {
            fObjectReader.setObjectValue(null);
        }
    }

    private void readObjectRecord() {
        // For objects, the name always comes from the tag; a name attribute is not consulted here.
        final String name = StringEscapeUtils.unescapeXml(fStreamReader.getLocalName());
        final TypeNameInfo typeInfo = resolveElementType();
        fObjectReader.startObject(name, typeInfo);
        // The nil attribute marks a null value.
        if (hasAttribute(IS_NULL_ATTRIBUTE)) {
            fObjectReader.setObjectValue(null);
        }
    }

    /**
     * Resolves TypeNameInfo for a given XML element based on its attributes.
     * The class attribute gives the type name, otherwise the element name is
     * used. The enclosing-class attribute gives the enclosing type; if it is
     * not present the type defaults to String.
     */
    private TypeNameInfo resolveElementType() {
        // typed records whether an explicit class attribute was present. For a bare element such
        // as <count>, the tag name count is used as the type name instead.
        final String attr = fStreamReader.getAttributeValue(null, TYPE_ATTRIBUTE);
        final boolean typed = null != attr;
        final String declType = StringEscapeUtils.unescapeXml(fStreamReader.getLocalName());
        final TypeNameInfo.Builder builder = new TypeNameInfo.Builder(fBinder, fConverter).setTyped(typed)
                .setTypeName(null == attr ? declType : attr);
        final String enclosingType = fStreamReader.getAttributeValue(null, ENCLOSING_TYPE_ATTRIBUTE);
        if (null == enclosingType) {
            // Default to String if there is no enclosing type attribute.
            builder.setDefault(String.class);
        } else {
            // The enclosing type name is resolved with a separate builder that uses the same
            // binder and converter, and only its resolved type is kept.
            final TypeNameInfo.Builder enclosedBuilder = new TypeNameInfo.Builder(fBinder, fConverter);
            builder.setEnclosingType(enclosedBuilder.setTypeName(enclosingType).build().getType());
        }
        return builder.build();
    }

    private void readObjectValue() {
        // Whitespace-only text, such as the indentation the writer adds between elements, is
        // skipped; a value made only of whitespace is skipped as well.
        if (!fStreamReader.isWhiteSpace()) {
            final String text = fStreamReader.getText();
            // The writer escapes text with escapeXml and the StAX writer then escapes it again, so
            // this call removes the layer the reader leaves: a&b is written as a&amp;amp;b, read
            // as a&amp;b and unescaped here to a&b.
            fObjectReader.setObjectValue(StringEscapeUtils.unescapeXml(text));
        }
    }

    private void readEnd() {
        try {
            // Drains the rest of the document after stop(). Any end element seen here must be the
            // root's, or require throws, and that error is wrapped as XMLSerializationException.
            while (fStreamReader.hasNext()) {
                switch (fStreamReader.next()) {
                    case END_ELEMENT:
                        fStreamReader.require(END_ELEMENT, null, fRootName);
                        break;
                    case END_DOCUMENT:
                        return;
                    default:
                        break;
                }
            }
        } catch (final XMLStreamException exception) {
            throw new XMLSerializationException(exception);
        }
    }

    private void advanceTo(final String name) {
        try {
            // An input that is already exhausted fails with a different message from one that runs
            // out before the element is found.
            if (!fStreamReader.hasNext()) {
                throw new XMLSerializationException("Reached end of input");
            }
            while (fStreamReader.hasNext()) {
                switch (fStreamReader.next()) {
                    case START_ELEMENT:
                        // Matching is on the local name only, so the first element with that name
                        // at any depth is taken as the root, and everything before it is skipped.
                        if (name.equals(fStreamReader.getLocalName())) {
                            return;
                        }
                        break;
                    case END_DOCUMENT:
                        throw new XMLSerializationException(
                                String.format("Failed to find expected element: %s", name));
                    default:
                        break;
                }
            }
        } catch (final XMLStreamException exception) {
            throw new XMLSerializationException(exception);
        }
    }

    private boolean hasAttribute(final String name) {
        // An attribute counts as present whenever getAttributeValue returns non-null, so an empty
        // value such as size="" still counts.
        return null != getAttribute(name);
    }

    private String getAttribute(final String name) {
        return fStreamReader.getAttributeValue(null, name);
    }

    @Override
    public void close() {
        try {
            // Closing the StAX reader frees its own resources but, under the StAX contract, leaves
            // the underlying InputStream open for the caller.
            fStreamReader.close();
        } catch (final XMLStreamException exception) {
            throw new XMLSerializationException(exception);
        }
    }
}
