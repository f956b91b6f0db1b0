/*
 * Tests the comparison-type register by registering six types before each test: binary, list,
 * folder, zip, XML and text. Each test then asks which types fit a pair of local file or folder
 * sources. Every type except text is a TestType, and its predicate over the determinant values
 * passed to checkDeterminantValues decides whether it is compatible. The tests check the order of
 * compatible types and the most suitable pick. They also check lookup by data type name, the list
 * wrapper made when the sources need different list types, and how null sources are handled.
 */
package com.mathworks.comparisons.register.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.gui.SwingDTClientPlugin;
import com.mathworks.comparisons.register.ComparisonDataType;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.ComparisonTypeFeature;
import com.mathworks.comparisons.register.ComparisonTypeRegister;
import com.mathworks.comparisons.register.analyze.CTDAnalyzerComparisonSourceProperties;
import com.mathworks.comparisons.register.check.CTDValueCheckerFileExtension;
import com.mathworks.comparisons.register.datatype.CDataTypeBinary;
import com.mathworks.comparisons.register.datatype.CDataTypeList;
import com.mathworks.comparisons.register.datatype.CDataTypeText;
import com.mathworks.comparisons.register.determinant.CTypeDeterminantCSTypeFile;
import com.mathworks.comparisons.register.determinant.CTypeDeterminantFileExtension;
import com.mathworks.comparisons.register.type.ComparisonTypeText;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.LocalFileSource;
import com.mathworks.comparisons.source.type.CSTypeFolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComparisonTypeRegisterImplTest {

    /**
     * Determinant with a Boolean value, worked out by analysing source properties against the
     * folder source type. fFolder accepts a pair only when this value is TRUE.
     */
    private static final ComparisonTypeDeterminant<Boolean> FOLDER = new ComparisonTypeDeterminant<Boolean>(
            "CSTypeFolder", Boolean.class, new CTDAnalyzerComparisonSourceProperties<CSTypeFolder>(new CSTypeFolder())) { };

    @Rule
    public final TemporaryFolder fTemp = new TemporaryFolder();

    /**
     * JUnit 4 builds a new test instance for each test method, so each test starts with a new
     * register and the six registrations do not pile up.
     */
    private final ComparisonTypeRegister fRegister = ComparisonTypeRegisterImpl.createNewRegister();
    /**
     * This predicate rejects every value map, and so does fList's. Both still appear in the
     * expected results below, so their place in a result does not come from these predicates.
     */
    private final ComparisonType fBinary = new TestType(CDataTypeBinary.getInstance(), values -> false);
    private final ComparisonType fList = new TestType(CDataTypeList.getInstance(), values -> false, ComparisonTypeFeature.ISLISTCOMPARISON);
    /**
     * Boolean.TRUE.equals treats a missing FOLDER value (null) as false, so only sources analysed
     * as folders pass.
     */
    private final ComparisonType fFolder = new TestType(new ComparisonDataType("Folder", CDataTypeList.getInstance()),
            values -> Boolean.TRUE.equals(values.get(FOLDER)), ComparisonTypeFeature.ISLISTCOMPARISON);
    /**
     * Accepts only when the extension determinant has a value and the "zip" extension checker
     * accepts it.
     */
    private final ComparisonType fZip = new TestType(new ComparisonDataType("Zip", CDataTypeList.getInstance()),
            extension("zip"), ComparisonTypeFeature.ISLISTCOMPARISON);
    private final ComparisonType fXml = new TestType(new ComparisonDataType("XML", CDataTypeText.getInstance()), extension("xml"));
    /**
     * The program's own text type with a comparison factory that returns null, so its
     * compatibility comes from its own rules rather than from a TestType predicate.
     */
    private final ComparisonType fText = new ComparisonTypeText(data -> null);

    @Before
    public void registerTypes() {
        for (final ComparisonType type : Arrays.asList(fBinary, fList, fFolder, fZip, fXml, fText)) {
            fRegister.register(type);
        }
    }

    @Test
    public void twoTextFilesGetTextThenBinary() throws IOException {
        final List<ComparisonSource> sources = sources(file("a.txt"), file("b.m"));
        assertEquals(Arrays.asList(fText, fBinary), fRegister.getCompatibleComparisonTypes(sources, null));
        assertSame(fText, fRegister.getMostSuitableComparisonType(sources, null));
    }

    @Test
    public void textComesBeforeXml() throws IOException {
        final List<ComparisonSource> sources = sources(file("a.xml"), file("b.xml"));
        // Text comes first even though XML was registered earlier, so the result order is not
        // registration order. Lookup by the "XML" data type name still returns fXml.
        assertEquals(Arrays.asList(fText, fXml, fBinary), fRegister.getCompatibleComparisonTypes(sources, null));
        assertSame(fXml, fRegister.getByDataTypeName(sources, null, "XML"));
    }

    @Test
    public void unknownFilesFallBackToBinary() throws IOException {
        final List<ComparisonSource> sources = sources(file("a.dat"), file("b.txt"));
        // With one unknown extension and one text file, no typed rule matches both sides, leaving
        // only binary.
        assertEquals(Collections.singletonList(fBinary), fRegister.getCompatibleComparisonTypes(sources, null));
    }

    @Test
    public void twoFoldersGetTheFolderType() throws IOException {
        final List<ComparisonSource> sources = sources(fTemp.newFolder("x"), fTemp.newFolder("y"));
        // Filtering on ISLISTCOMPARISON keeps both types, because fFolder and fList both carry
        // that feature.
        assertEquals(Arrays.asList(fFolder, fList), fRegister.getCompatibleComparisonTypes(sources, null));
        assertEquals(Arrays.asList(fFolder, fList),
                fRegister.getCompatibleComparisonTypes(sources, Collections.singleton(ComparisonTypeFeature.ISLISTCOMPARISON)));
    }

    @Test
    public void aFileAndAFolderHaveNoType() throws IOException {
        final List<ComparisonSource> sources = sources(file("a.dat"), fTemp.newFolder("x"));
        // A file paired with a folder has no common type, so the list is empty and the most
        // suitable type is null rather than an exception.
        assertTrue(fRegister.getCompatibleComparisonTypes(sources, null).isEmpty());
        assertNull(fRegister.getMostSuitableComparisonType(sources, null));
    }

    @Test
    public void byDataTypeNamePicksTheMostSuitableMatch() throws IOException {
        // A folder and an archive share only the list type, so the register wraps it; the wrapper,
        // which prepares each source with its own type, is the most suitable "List" type.
        final List<ComparisonSource> sources = sources(fTemp.newFolder("x"), file("a.zip"));
        final List<ComparisonType> types = fRegister.getCompatibleComparisonTypes(sources, null);
        assertEquals(2, types.size());
        // The register builds the wrapper itself, so the test checks its class instead of
        // comparing with a registered instance.
        assertTrue(types.get(0) instanceof ComparisonTypeListWrapper);
        assertSame(fList, types.get(1));
        assertTrue(fRegister.getByDataTypeName(sources, null, "List") instanceof ComparisonTypeListWrapper);
    }

    @Test
    public void nullSourcesAreIgnoredWithoutChangingTheCallersCollection() throws IOException {
        // The list is unmodifiable, so any attempt by the register to remove the null entry from
        // the caller's list would throw. The size check below confirms both entries remain.
        final List<ComparisonSource> sources = Collections.unmodifiableList(
                new ArrayList<ComparisonSource>(Arrays.asList(null, new LocalFileSource(file("a.txt"), "a.txt"))));
        assertSame(fText, fRegister.getMostSuitableComparisonType(sources, null));
        assertEquals(2, sources.size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void onlyNullSourcesAreRejected() {
        // With every source null there is nothing left to type, and the register throws
        // IllegalArgumentException.
        fRegister.getCompatibleComparisonTypes(Arrays.<ComparisonSource>asList(null, null), null);
    }

    private File file(final String name) throws IOException {
        return fTemp.newFile(name);
    }

    /**
     * Uses each file's path as its shown name. A missing file would make LocalFileSource throw, so
     * only files created in fTemp are passed in.
     */
    private static List<ComparisonSource> sources(final File... files) throws IOException {
        final List<ComparisonSource> sources = new ArrayList<ComparisonSource>();
        for (final File file : files) {
            sources.add(new LocalFileSource(file, file.getPath()));
        }
        return sources;
    }

    /**
     * Checks containsKey first, so a pair with no extension value is rejected before the checker
     * sees it. One checker is built for each predicate, holding a single-extension array.
     */
    private static Predicate<Map<ComparisonTypeDeterminant, Object>> extension(final String extension) {
        final CTDValueCheckerFileExtension checker = new CTDValueCheckerFileExtension(new String[] {extension});
        return values -> values.containsKey(CTypeDeterminantFileExtension.getInstance())
                && checker.checkValue(CTypeDeterminantFileExtension.getInstance(), values.get(CTypeDeterminantFileExtension.getInstance()));
    }

    /**
     * A type built like the program's types: a data type, the registered determinants and features.
     */
    private static final class TestType extends ComparisonTypeImpl {
        /**
         * Decides compatibility for this type from the determinant value map.
         */
        private final Predicate<Map<ComparisonTypeDeterminant, Object>> fCheck;

        TestType(final ComparisonDataType dataType, final Predicate<Map<ComparisonTypeDeterminant, Object>> check,
                 final ComparisonTypeFeature... features) {
            // Name and data type share the data type's name, which getByDataTypeName then matches,
            // such as "XML".
            super(dataType.getName(), dataType);
            fCheck = check;
            // Each test type declares the same three determinants (source type, file extension and
            // FOLDER), so the value map can carry all three for the predicates to inspect.
            addDeterminant(CTypeDeterminantCSTypeFile.getInstance());
            addDeterminant(CTypeDeterminantFileExtension.getInstance());
            addDeterminant(FOLDER);
            for (final ComparisonTypeFeature feature : features) {
                addFeature(feature);
            }
        }

        @Override
        public boolean checkDeterminantValues(final Map<ComparisonTypeDeterminant, Object> values) {
            return fCheck.test(values);
        }

        /**
         * These tests only exercise type selection, so building a concrete comparison is refused.
         */
        @Override
        protected SwingDTClientPlugin createConcreteComparison(final ComparisonData data) {
            throw new UnsupportedOperationException();
        }
    }
}
