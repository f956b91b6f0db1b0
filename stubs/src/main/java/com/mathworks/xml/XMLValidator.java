// Stand-in for the host's XML helpers: validates XML against an XML schema, over JAXP.
package com.mathworks.xml;

import java.io.IOException;
import java.io.InputStream;
import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public final class XMLValidator {
    private XMLValidator() {
    }

    public static final class ValidationResults {
        private final StringBuilder fErrors = new StringBuilder();

        private void add(String error) {
            fErrors.append(fErrors.length() == 0 ? "" : System.lineSeparator()).append(error);
        }

        public boolean hasErrors() {
            return fErrors.length() > 0;
        }

        /** Every error found, one a line. */
        public String getErrorMessage() {
            return fErrors.toString();
        }
    }

    /** Validates the XML against the schema; problems, with the schema too, come back as errors. */
    public static ValidationResults validate(InputStream xml, InputStream schema) {
        final ValidationResults results = new ValidationResults();
        try {
            final javax.xml.validation.Validator validator = SchemaFactory
                    .newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new StreamSource(schema)).newValidator();
            validator.setErrorHandler(new ErrorHandler() {
                @Override
                public void warning(SAXParseException e) {
                }

                @Override
                public void error(SAXParseException e) {
                    results.add("Line " + e.getLineNumber() + ": " + e.getMessage());
                }

                @Override
                public void fatalError(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
            validator.validate(new StreamSource(xml));
        } catch (SAXException | IOException e) {
            results.add(e.getMessage());
        }
        return results;
    }
}
