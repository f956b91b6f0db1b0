package com.mathworks.comparisons.source.impl;

import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.comparisons.source.type.CSTypeString;
import com.mathworks.comparisons.util.LocalIOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;

/**
 * Plain text with an associated name. That title is used to identify the
 * string source within file comparisons.
 */
public class StringSource extends ComparisonSourceImpl {

    private final String fName;
    private volatile String fData;
    private final Charset fEncoding;
    /**
     * Created on the first getReadableLocation call and deleted by dispose(). Until then it stays
     * null.
     */
    private volatile File fTempFile = null;

    /**
     * A representation of a temporary file containing some data. 
     *
     * @param pName - the name of this text.
     * @param pText - the text.
     */
    public StringSource(final String pName, final String pText, final Charset pEncoding) {
        super(new CSTypeString());
        fName = pName;
        fData = pText;
        // A null encoding falls back to the platform default. The same charset is used for the
        // temp file and the input stream, so both give the same bytes.
        fEncoding = pEncoding != null ? pEncoding : Charset.defaultCharset();
    }

    @Override
    public void refresh() {
        // Dropping the temp file makes the next getReadableLocation write the current text,
        // including any change made with setText.
        dispose();
    }

    @Override
    public synchronized void dispose() {
        super.dispose();
        if (fTempFile != null) {
            fTempFile.delete();
            fTempFile = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    public String getName() {
        return fName;
    }

    public String getText() {
        return fData;
    }

    /**
     * Does not rewrite an existing temp file. Call refresh() so readers of the file location see
     * the new text.
     */
    public void setText(final String aText) {
        fData = aText;
    }

    private synchronized File getReadableLocation() {
        if (fTempFile == null) {
            final String prefix = getFileNamePrefix();
            try {
                fTempFile = LocalIOUtils.createTempFile(prefix, null);
                FileUtils.writeStringToFile(fTempFile, fData, fEncoding);
            } catch (IOException e) {
                SingletonComparisonLogger.getInstance().log(Level.SEVERE, e);
                if (fTempFile != null) {
                    fTempFile.delete();
                    fTempFile = null;
                }
            }
        }
        return fTempFile;
    }

    private String getFileNamePrefix() {
        // The name must be non-null, or the StringBuilder constructor throws. For example, the
        // name "ab" gives the prefix "ab_".
        final StringBuilder prefixBuilder = new StringBuilder(getName());
        while (prefixBuilder.length() < 3) {
            //createTempFile throws an IAE if the prefix is less than 3 characters long,
            //so the prefix is padded up to that length.
            prefixBuilder.append('_');
        }
        return prefixBuilder.toString();
    }

    private synchronized InputStream getInputStream() {
        ByteArrayInputStream bais = null;
        try {
            // Builds a new stream from the current text on every call.
            bais = new ByteArrayInputStream(fData.getBytes(fEncoding.name()));
        } catch (UnsupportedEncodingException ex) {
            SingletonComparisonLogger.getInstance().log(Level.WARNING, ex);
        }
        return bais;
    }
}
