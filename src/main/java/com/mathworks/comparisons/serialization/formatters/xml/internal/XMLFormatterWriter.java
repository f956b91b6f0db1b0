/*
 * Turns the ObjectWriter's callbacks into an indented XML document. writeBegin opens the document
 * and the root element. Each writeStartObject or writeStartArray opens a child element with
 * optional type attributes, writeObjectValue adds text or a nil marker, and writeEndObject closes
 * the element. writeEnd closes the root and flushes. Calls must nest as the XML does, because each
 * end call closes whichever element is open, and attributes can only be written while that
 * element's start tag is still open.
 */
package com.mathworks.comparisons.serialization.formatters.xml.internal;

import static com.mathworks.comparisons.serialization.formatters.xml.internal.XMLFormatterConstants.*;
import static com.mathworks.comparisons.serialization.util.FormatterEnum.TRANSMIT_PARENT_TYPE_ON_OBJECT;
import static com.mathworks.comparisons.serialization.util.FormatterEnum.TRANSMIT_TYPE_ON_OBJECT;

import com.mathworks.comparisons.serialization.formatters.FormatterWriter;
import com.mathworks.comparisons.serialization.formatters.xml.XMLSerializationException;
import com.mathworks.comparisons.serialization.reflect.TypeNameInfo;
import com.mathworks.comparisons.serialization.util.FormatterConverter;
import com.mathworks.comparisons.serialization.util.FormatterEnum;
import com.mathworks.toolbox.shared.computils.xml.stream.IndentingXMLStreamWriter;

import java.io.OutputStream;
import java.util.Set;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * An object used to produce XML output.
 * 
 */
public class XMLFormatterWriter implements FormatterWriter, AutoCloseable {

    private final XMLStreamWriter fStreamWriter;
    private final String fRootName;
    private final FormatterConverter fConverter;
    /**
     * The converter's text for true, computed once and used as the value of the nil attribute.
     */
    private final String fTrueString;

    public XMLFormatterWriter(final OutputStream stream, final String rootName, final FormatterConverter converter) {

        try {
            final XMLStreamWriter writer = XMLOutputFactory.newFactory()
                    .createXMLStreamWriter(stream, CHARACTER_ENCODING);
            // Indents the output; the parser skips the whitespace this adds between elements.
            this.fStreamWriter = new IndentingXMLStreamWriter(writer);
            this.fRootName = rootName;
            this.fConverter = converter;
            this.fTrueString = fConverter.toString(Boolean.valueOf(true));
        } catch (final XMLStreamException exception) {
            throw new XMLSerializationException(exception);
        }
    }

    @Override
    public void writeBegin() {
        try {
            fStreamWriter.writeStartDocument(CHARACTER_ENCODING, XML_VERSION);
            // The root element stays open until writeEnd, so every object written lies inside it.
            fStreamWriter.writeStartElement(fRootName);
        } catch (final XMLStreamException exception) {
            throw new XMLSerializationException(exception);
        }
    }

    @Override
    public void writeHeader() {
        // NoOp
    }

    @Override
    public void writeStartObject(final String name, final TypeNameInfo typeInfo, final Set<FormatterEnum> flags) {
        try {
            fStreamWriter.writeStartElement(name);
            writeTypeAttributes(typeInfo, flags);
        } catch (final XMLStreamException exception) {
            throw new XMLSerializationException(exception);
        }
    }

    private void writeTypeAttributes(final TypeNameInfo typeInfo, final Set<FormatterEnum> flags) {
        try {
            // Without TRANSMIT_TYPE_ON_OBJECT no type attributes are written, and the parser falls
            // back to the tag name as the type name. The enclosing-class attribute additionally
            // needs TRANSMIT_PARENT_TYPE_ON_OBJECT and an enclosed type.
            if (!flags.contains(TRANSMIT_TYPE_ON_OBJECT)) {
                return;
            }
            fStreamWriter.writeAttribute(TYPE_ATTRIBUTE, typeInfo.getTypeName());
            if (flags.contains(TRANSMIT_PARENT_TYPE_ON_OBJECT) && typeInfo.isEnclosedTyped()) {
                final TypeNameInfo enclosingInfo = typeInfo.getEnclosingTypeInfo();
                fStreamWriter.writeAttribute(ENCLOSING_TYPE_ATTRIBUTE, enclosingInfo.getTypeName());
            }
        } catch (final XMLStreamException exception) {
            throw new XMLSerializationException(exception);
        }
    }

    @Override
    public void writeStartArray(final String name, final int size, final TypeNameInfo typeInfo,
            final Set<FormatterEnum> flags) {
        try {
            // This check runs before anything is written, so a non-array type leaves the output
            // untouched.
            if (!typeInfo.isArray()) {
                throw new XMLSerializationException("Cannot write non-array type " + typeInfo.getTypeName());
            }
            // Escape the name since keys may contain characters special to XML.
            final String elementName = null == name ? ARRAY_ELEMENT_NAME : StringEscapeUtils.escapeXml(name);
            fStreamWriter.writeStartElement(elementName);
            // size is written from the int exactly as given; the parser reads a negative value
            // back as a null array.
            fStreamWriter.writeAttribute(SIZE_ATTRIBUTE_NAME, fConverter.toString(Integer.valueOf(size)));
            // On an array element, the class attribute carries the component type, not the array
            // type.
            writeTypeAttributes(typeInfo.getComponentTypeInfo(), flags);
        } catch (final XMLStreamException exception) {
            throw new XMLSerializationException(exception);
        }
    }

    @Override
    public void writeObjectValue(final Object value) {
        try {
            final String str = fConverter.toString(value);
            // A null value is recorded as a nil attribute on the open start tag, so this call must
            // come before any text or child element of that object.
            if (null == str) {
                fStreamWriter.writeAttribute(IS_NULL_ATTRIBUTE, fTrueString);
                return;
            }
            // Empty strings produce empty elements.
            if (str.isEmpty()) {
                // No text is written, so the parser gets no CHARACTERS event for this element and
                // makes no setObjectValue call for it.
                return;
            }
            // The value is escaped here and escaped again by writeCharacters; the parser's
            // unescapeXml removes this extra layer.
            final String escaped = StringEscapeUtils.escapeXml(str);
            fStreamWriter.writeCharacters(escaped);
        } catch (final XMLStreamException exception) {
            throw new XMLSerializationException(exception);
        }

    }

    @Override
    public void writeEndObject() {
        try {
            fStreamWriter.writeEndElement();
        } catch (final XMLStreamException exception) {
            throw new XMLSerializationException(exception);
        }
    }

    @Override
    public void writeEnd() {
        try {
            // Closes the root opened by writeBegin. writeEndDocument then closes any element still
            // open, and flush pushes the output to the stream.
            fStreamWriter.writeEndElement();
            fStreamWriter.writeEndDocument();
            fStreamWriter.flush();
        } catch (final XMLStreamException exception) {
            throw new XMLSerializationException(exception);
        }

    }

    @Override
    public void close() {
        try {
            // Closing the StAX writer does not close the underlying OutputStream, which remains
            // the caller's to close.
            fStreamWriter.close();
        } catch (final XMLStreamException exception) {
            throw new XMLSerializationException(exception);
        }
    }

}
