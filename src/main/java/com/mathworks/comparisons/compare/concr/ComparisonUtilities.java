/*
 * Decides whether two folder trees hold the same contents, and offers helpers that list
 * comparisons use to get a source's children, its services and its interrupt status.
 * compareFolders walks both trees with a stack of matching folder pairs instead of recursion. Each
 * popped pair is listed one level deep, filtered with the default list filter and matched by name,
 * and any entry left without a partner ends the walk with false. Matched subfolders go back onto
 * the stack, while matched files are checked by size and then by content or last-modified date.
 * The thread's interrupt flag is polled between steps so a caller off the event dispatch thread
 * can cancel the walk.
 */
package com.mathworks.comparisons.compare.concr;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;
import com.mathworks.comparisons.collection.ComparisonCollection;
import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.list.filter.ListComparisonFilterState;
import com.mathworks.comparisons.list.filter.ListFilterUtils;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.param.parameter.CParameterServiceSet;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourcePropertyInfo;
import com.mathworks.comparisons.source.ComparisonSourceUtilities;
import com.mathworks.comparisons.source.info.CSPInfoIncludeRelativeFrom;
import com.mathworks.comparisons.source.info.CSPInfoIncludeSubFolders;
import com.mathworks.comparisons.source.property.CSPropertyAbsoluteName;
import com.mathworks.comparisons.source.property.CSPropertyComparisonCollection;
import com.mathworks.comparisons.source.property.CSPropertyInputStream;
import com.mathworks.comparisons.source.property.CSPropertyLastModifiedDate;
import com.mathworks.comparisons.source.property.CSPropertyName;
import com.mathworks.util.Pair;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

public class ComparisonUtilities {

    private ComparisonUtilities() { }

    /**
     * Returns true only when every nested folder and file matches, and stops at the first
     * difference; it must not run on the event dispatch thread and both sources must be folders.
     * The stack starts with one pair, so the first pop cannot fail, and the loop ends once a
     * successful step leaves the stack empty.
     */
    public static boolean compareFolders(ComparisonSource source, ComparisonSource otherSource) throws InterruptedException {
        assert !SwingUtilities.isEventDispatchThread();

        assert ComparisonSourceUtilities.isFolder(source);
        assert ComparisonSourceUtilities.isFolder(otherSource);

        Deque<Pair<ComparisonSource, ComparisonSource>> folderStack = new ArrayDeque<Pair<ComparisonSource, ComparisonSource>>();

        folderStack.push(new Pair<ComparisonSource, ComparisonSource>(source, otherSource));

        while (true) {
            Pair<ComparisonSource, ComparisonSource> folders = folderStack.pop();
            // The overload pushes matched subfolder pairs onto folderStack, which makes the walk
            // depth-first without recursion.
            if (!compareFolders(folders.getFirst(), folders.getSecond(), folderStack)) {
                return false;
            }
            if (folderStack.isEmpty()) {
                return true;
            }
        }
    }

    private static boolean compareFolders(ComparisonSource source, ComparisonSource otherSource,
                                          Deque<Pair<ComparisonSource, ComparisonSource>> folderStack) throws InterruptedException {
        checkInterrupt();
        // Two sources that resolve to the same file system entry are equal by definition, so their
        // subtree is skipped and none of their children are pushed.
        if (isSameSource(source, otherSource)) {
            return true;
        }

        // Only direct children are listed, and getFilteredSources copies them into ArrayLists so
        // that the removeAll calls below can change them.
        Collection<ComparisonSource> sources = getFilteredSources(source);
        Collection<ComparisonSource> otherSources = getFilteredSources(otherSource);
        checkInterrupt();

        // Match up corresponding folders/files into pairs
        Map<ComparisonSource, ComparisonSource> matchedSources = match(sources, otherSources, byName());

        // Remove from further comparison all folders/files that have already matched.
        sources.removeAll(matchedSources.keySet());
        // Example: folder A holds a.txt and b, folder B holds a.txt and c; only a.txt matches, so
        // sources keeps b and otherSources keeps c, and the method returns false.
        otherSources.removeAll(matchedSources.values());

        // All sources and otherSources should now be empty if there were exactly matching folders/files.
        if (!sources.isEmpty() || !otherSources.isEmpty()) {
            return false;
        }

        // Compare all matched pairs of folders/files
        for (Map.Entry<ComparisonSource, ComparisonSource> entry : matchedSources.entrySet()) {
            checkInterrupt();
            // If folder then push these on a stack as a corresponding pair ready for comparison on next step
            if (ComparisonSourceUtilities.isFolder(entry.getKey())) {
                Pair<ComparisonSource, ComparisonSource> folders = new Pair<ComparisonSource, ComparisonSource>(entry.getKey(), entry.getValue());
                // Subfolders are deferred while files at this level are compared now, so a file
                // difference is found before any deeper folder is read.
                folderStack.push(folders);
            }
            // Otherwise compare file with corresponding file on other folder
            else if (!compareFiles(entry.getKey(), entry.getValue())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares the absolute names with Files.isSameFile, which can see two different paths as one
     * entry when links are involved.
     */
    private static boolean isSameSource(ComparisonSource source, ComparisonSource otherSource) {
        try {
            CSPropertyAbsoluteName prop = CSPropertyAbsoluteName.getInstance();
            Path path = Paths.get(source.getPropertyValue(prop));
            Path otherPath = Paths.get(otherSource.getPropertyValue(prop));
            return Files.isSameFile(path, otherPath);
        }
        catch (IOException e) {
            // If we can't compare the sources, assume they're different
            return false;
        }
    }

    /* Returns a Map from each source in the first parameter to the source in the second parameter that has the same
     * key, computed by applying the keyFunction. If a key maps to sources of differing type (folder and file) in the
     * two Collections then it will be left out of the result. Throws IllegalArgumentException if more than one source
     * maps to the same key in the second Collection.
     */
    public static <T> Map<ComparisonSource, ComparisonSource> match(Collection<ComparisonSource> sources, Collection<ComparisonSource> matchSources, Function<ComparisonSource, T> keyFunction) {
        // Sources whose key has no counterpart are simply absent from the result, so callers find
        // the leftovers by removing the map's keys and values.
        return match(sources, Maps.uniqueIndex(matchSources, keyFunction), keyFunction);
    }

    private static <T> Map<ComparisonSource, ComparisonSource> match(Collection<ComparisonSource> sources, Map<T, ComparisonSource> map, Function<ComparisonSource, T> keyFunction) {
        // Capacity is the sum of both sizes so the map does not need to grow while entries are
        // added.
        Map<ComparisonSource, ComparisonSource> linkedSources = new HashMap<ComparisonSource, ComparisonSource>(sources.size() + map.size());
        for (ComparisonSource source : sources) {
            T key = keyFunction.apply(source);
            if (map.containsKey(key)) {
                ComparisonSource linkedSource = map.get(key);
                // Example: a folder named data on one side and a file named data on the other
                // share a key but are not linked, so both stay unmatched.
                if (ComparisonSourceUtilities.isFolder(source) == ComparisonSourceUtilities.isFolder(linkedSource)) {
                    linkedSources.put(source, linkedSource);
                }
            }
        }

        return linkedSources;
    }

    private static Collection<ComparisonSource> getFilteredSources(ComparisonSource folder) {
        Collection<ComparisonSource> sources = filter(extractSourcesToCompare(folder, new CSPInfoIncludeSubFolders(false),
                                                                              new CSPInfoIncludeRelativeFrom("")).getComparisonSources());
        return new ArrayList<ComparisonSource>(sources);
    }

    /**
     * Precondition: the source carries the comparison collection property; infos are passed
     * through to control how the children are listed.
     */
    public static ComparisonCollection extractSourcesToCompare(ComparisonSource source, ComparisonSourcePropertyInfo<?>... infos) {
        CSPropertyComparisonCollection comparisonCollectionProperty = CSPropertyComparisonCollection.getInstance();
        assert source.hasProperty(comparisonCollectionProperty);
        return source.getPropertyValue(comparisonCollectionProperty, infos);
    }

    private static Collection<ComparisonSource> filter(Collection<ComparisonSource> sources) {
        return Collections2.filter(sources, isNotFiltered());
    }

    private static Predicate<ComparisonSource> isNotFiltered() {
        return new Predicate<ComparisonSource>() {
            @Override
            public boolean apply(ComparisonSource source) {
                // A freshly built default filter state is used for each source, so the folder
                // check always applies the default filters.
                return !ListFilterUtils.isFilteredOut(source.getPropertyValue(CSPropertyName.getInstance()), new ListComparisonFilterState());
            }
        };
    }

    /**
     * Supplies the match key, so children pair up by name alone.
     */
    public static Function<ComparisonSource, String> byName() {
        return new Function<ComparisonSource, String>() {
            @Override
            public String apply(ComparisonSource source) {
                return ComparisonSourceUtilities.getName(source);
            }
        };
    }

    /**
     * Size is checked first because it is cheap and rejects most differing files. Content is
     * compared only when both sources offer an input stream; any exception there prints its
     * message and counts as a difference.
     */
    public static boolean compareFiles(ComparisonSource primarySource, ComparisonSource secondarySource) {
        assert !ComparisonSourceUtilities.isFolder(primarySource);
        assert !ComparisonSourceUtilities.isFolder(secondarySource);

        if (!BinaryComparison.compareSize(primarySource, secondarySource)) {
            return false;
        }

        CSPropertyInputStream inputStream = CSPropertyInputStream.getInstance();
        if (primarySource.hasProperty(inputStream) && secondarySource.hasProperty(inputStream)) {
            try {
                return BinaryComparison.compareContents(primarySource, secondarySource);
            } catch (Exception e) {
                System.out.println(e.getMessage());
                return false;
            }
        }
        else {
            CSPropertyLastModifiedDate property = CSPropertyLastModifiedDate.getInstance();
            assert primarySource.hasProperty(property);
            assert secondarySource.hasProperty(property);
            // Without streams, two files of equal size count as equal only when their
            // last-modified dates are equal.
            return primarySource.getPropertyValue(property).equals(secondarySource.getPropertyValue(property));
        }
    }

    public static ComparisonServiceSet getServiceSet(ComparisonData compData) {
        return compData.getComparisonParameters().getValue(CParameterServiceSet.getInstance());
    }

    /**
     * Thread.interrupted clears the flag as it reads it, so the flag is consumed when the
     * exception is thrown.
     */
    public static void checkInterrupt() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }
}
