package com.mathworks.comparisons.serialization.formatters.xml;

import com.mathworks.comparisons.serialization.Formatter;
import com.mathworks.comparisons.serialization.SerializationBinder;
import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.SurrogateSelector;
import com.mathworks.comparisons.serialization.formatters.xml.internal.XMLFormatterParser;
import com.mathworks.comparisons.serialization.formatters.xml.internal.XMLFormatterWriter;
import com.mathworks.comparisons.serialization.formatters.xml.internal.XMLTypeNameBindings;
import com.mathworks.comparisons.serialization.internal.read.ObjectReader;
import com.mathworks.comparisons.serialization.internal.write.ObjectWriter;
import com.mathworks.comparisons.serialization.util.Binders;
import com.mathworks.comparisons.serialization.util.FormatterConverter;
import com.mathworks.comparisons.serialization.util.Selectors;
import com.mathworks.comparisons.util.Preconditions;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Formatter used to produce XML output from a given object graph.
 */
public class XMLFormatter implements Formatter {

    private static final String DEFAULT_ROOT_NAME = "root";

    private final SurrogateSelector fSelector;
    private final SerializationBinder fBinder;
    private final FormatterConverter fConverter;
    private final String fRootName;

    /**
     * Creates a new instance using empty selector and binder, and the default
     * root name.
     */
    public XMLFormatter() {
        this(Selectors.empty());
    }

    /**
     * Creates a new instance using the given surrogate selector and empty binder,
     * and the default root name.
     */
    public XMLFormatter(SurrogateSelector selector) {
        this(selector, Binders.empty(), DEFAULT_ROOT_NAME);
    }

    /**
     * Creates a new instance using the given serialization binder and default
     * root name.
     */
    public XMLFormatter(SerializationBinder binder) {
        this(Selectors.empty(), binder, DEFAULT_ROOT_NAME);
    }

    /**
     * Creates a new instance using the given surrogate selector, serialization
     * binder, and a root name to use as the top level type name in XML output.
     */
    public XMLFormatter(SurrogateSelector selector, SerializationBinder binder,
            String rootName) {
        this.fBinder = Binders.combine(binder, XMLTypeNameBindings.getXMLTypeBinder());
        this.fSelector = selector;
        this.fConverter = new FormatterConverter();
        this.fRootName = rootName;
    }

    /**
     * Serializes an object graph to write to an {@link OutputStream} as
     * XML.
     * 
     * @param stream The stream that should be used.
     * @param graph An object representing the object graph.
     * @throws SerializationException If the graph cannot be serialized.
     */
    @Override
    public void serialize(OutputStream stream, Object graph) throws SerializationException {
        Preconditions.checkNotNull("stream", stream);
        Preconditions.checkNotNull("graph", graph);

        try (final XMLFormatterWriter writer = new XMLFormatterWriter(stream, fRootName, fConverter)) {
            new ObjectWriter(fSelector, fBinder, fConverter).serialize(graph, writer);
        }
    }

    /**
     * Reads an object from an {@link InputStream} and reconstitutes its graph.
     * 
     * @param stream The input stream that should be used when reading the XML
     *            object.
     * @throws SerializationException If the XML value cannot be deserialized.
     */
    @Override
    public Object deserialize(InputStream stream) throws SerializationException {
        Preconditions.checkNotNull("stream", stream);

        final ObjectReader objReader = new ObjectReader(fSelector, fConverter);
        try (final XMLFormatterParser parser = new XMLFormatterParser(
                stream, objReader, fRootName, fBinder, fConverter)) {
            return objReader.deserialize(parser);
        }
    }
}
