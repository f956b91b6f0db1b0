/*
 * Matches the parts listed in an OPC package file with the sources of the comparison collection
 * attached to the same comparison source. The source is turned into a file and read by a reader
 * from the supplied factory, and its collection sources are indexed by name. Each part whose zip
 * entry name is a key in that index becomes a PartComparisonSource.
 */
package com.mathworks.comparisons.opc;

import com.mathworks.comparisons.collection.ComparisonCollection;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourcePropertyInfo;
import com.mathworks.comparisons.source.info.CSPInfoIncludeRelativeFrom;
import com.mathworks.comparisons.source.info.CSPInfoIncludeSubFolders;
import com.mathworks.comparisons.source.property.CSPropertyComparisonCollection;
import com.mathworks.comparisons.source.property.CSPropertyName;
import com.mathworks.comparisons.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CollectionPartSourceRetriever implements PartSourceRetriever {

    private final OPCReader.Factory fOPCReaderFactory;

    public CollectionPartSourceRetriever(OPCReader.Factory OPCReaderFactory) {
        fOPCReaderFactory = OPCReaderFactory;
    }

    @Override
    public Collection<PartComparisonSource> getParts(ComparisonSource source) throws IOException {
        return createPartSources(source);
    }

    private Collection<PartComparisonSource> createPartSources(ComparisonSource source) throws IOException {
        File file = FileUtils.convertComparisonSourceToFile(source);
        OPCReader openPkgReader = fOPCReaderFactory.create(file);
        // Throws UnsupportedOperationException when the source lacks the collection property; see
        // getCollectionSources.
        ComparisonCollection comparisonCollection = getCollectionSources(source);
        return createPartSources(openPkgReader.getParts(), createNameToSourceMap(comparisonCollection.getComparisonSources()));
    }

    /**
     * Keys are the CSPropertyName values; two sources with the same name make Collectors.toMap
     * throw IllegalStateException. The assert only runs when assertions are enabled.
     */
    private static Map<String, ComparisonSource> createNameToSourceMap(Collection<ComparisonSource> sources) {
        CSPropertyName n = CSPropertyName.getInstance();
        return sources.stream().collect(
                Collectors.toMap(
                        src -> { assert src.hasProperty(n); return src.getPropertyValue(n, new ComparisonSourcePropertyInfo[0]); },
                        Function.identity()));
    }

    /**
     * Parts keep the reader's order. A part with no source of the same name is skipped: for
     * example, path "/xl/workbook.xml" is looked up as "xl/workbook.xml", and if that key is
     * absent the part is left out. The result may therefore be smaller than the part list, or
     * empty.
     */
    private static Collection<PartComparisonSource> createPartSources(Iterable<Part> parts, Map<String, ComparisonSource> nameToSourceMap) {
        Collection<PartComparisonSource> partComparisonSources = new ArrayList<>();
        for (Part part : parts) {
            ComparisonSource source = nameToSourceMap.get(part.getZipEntryName());
            if (source != null) {
                partComparisonSources.add(new PartComparisonSource(part, source));
            }
        }
        return partComparisonSources;
    }

    public static ComparisonCollection getCollectionSources(ComparisonSource docComparisonSource) {
        final CSPropertyComparisonCollection collectionPropertyName = CSPropertyComparisonCollection.getInstance();
        if (!docComparisonSource.hasProperty(collectionPropertyName)) {
            throw new UnsupportedOperationException( "Comparison source should have comparison collection property");
        }
        // Subfolder sources are requested too, so parts nested in package folders can find a
        // matching source.
        return docComparisonSource.getPropertyValue(
                collectionPropertyName, new ComparisonSourcePropertyInfo[]{new CSPInfoIncludeSubFolders(true),
                new CSPInfoIncludeRelativeFrom("")});
    }

}
