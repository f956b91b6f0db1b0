package com.mathworks.comparisons.source;

import com.mathworks.comparisons.difference.CommonAncestorCollection;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.three.ImmutableThreeSrcCollection;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.difference.two.ImmutableTwoSrcCollection;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.source.impl.ComparisonSourceListener;
import com.mathworks.comparisons.util.Side;

import java.util.Collections;
import java.util.List;

/**
 * A {@link ComparisonSource} implementation without any content. It reports no properties, is
 * never dirty or out of sync, and does not support refreshing, syncing, listeners or property
 * values.
 *
 * @see ComparisonSource
 */
public class NullComparisonSource implements ComparisonSource {
    /**
     * Refreshing is not supported and throws UnsupportedOperationException. isDirty and
     * isOutOfSync always report false, so this source never has state to bring up to date.
     */
    @Override
    public void refresh() {
        throw new UnsupportedOperationException();
    }

    /**
     * Listeners are not supported: adding and removing both throw, so this source cannot be handed
     * to code that registers listeners without checking.
     */
    @Override
    public void addListener(ComparisonSourceListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeListener(ComparisonSourceListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    /**
     * This throws even though the dirty status is fixed at false.
     */
    @Override
    public void refreshDirtyStatus() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isOutOfSync() {
        return false;
    }

    @Override
    public void sync() {
        throw new UnsupportedOperationException();
    }

    /**
     * This is false for every argument, including null.
     */
    @Override
    public boolean hasProperty(final ComparisonSourceProperty property) {
        return false;
    }

    /**
     * This is false even for an empty list, so a request for no properties is not treated as
     * satisfied.
     */
    @Override
    public boolean hasProperties(final List<ComparisonSourceProperty> properties) {
        return false;
    }

    /**
     * The returned list is immutable, and it agrees with hasProperty never reporting a property.
     */
    @Override
    public List<ComparisonSourceProperty> getProperties() {
        return Collections.emptyList();
    }

    /**
     * This throws rather than returning null. Lookups such as CSPropertySize.sizeOf therefore fail
     * with UnsupportedOperationException on this source.
     */
    @Override
    public <T> T getPropertyValue(final ComparisonSourceProperty<T> property,
                                   final ComparisonSourcePropertyInfo<?>... info) {
        throw new UnsupportedOperationException();
    }

    /**
     * No resources are held, so this is a no-op and may be called any number of times.
     */
    @Override
    public void dispose() {
    }

    /**
     * Utility method for creating a {@link ComparisonCollection} that contains
     * {@link NullComparisonSource} objects. This method will put a NullComparisonSource in every
     * place the input snippet has non-null content.
     *
     * @param snippet
     *            A snippet that represents differences in two sources.
     * @return A collection of {@link NullComparisonSource} objects representing the same sources
     *         that the input snippet does. Elements that are null in
     *         <code>snippet.getSnippet()</code> will still be null in the returned
     *         {@link ComparisonCollection}, but anything else will have a corresponding
     *         {@link NullComparisonSource}.
     */
    public static <S> ComparisonCollection<ComparisonSource> fromTwoDifference(
                                                                               final TwoSourceDifference<S> snippet) {
        // @formatter:off
        return new ImmutableTwoSrcCollection<ComparisonSource>(
                createComparisonSource(snippet.getSnippet(Side.LEFT)),
                createComparisonSource(snippet.getSnippet(Side.RIGHT))
        );
        // @formatter:on
    }

    /**
     * Utility method for creating a {@link CommonAncestorCollection} that contains
     * {@link NullComparisonSource} objects. This method will put a NullComparisonSource in every
     * place the input snippet has non-null content.
     *
     * @param snippet
     *            A snippet that represents differences in three sources.
     * @return A collection of {@link NullComparisonSource} objects representing the same sources
     *         that the input snippet does. Elements that are null in
     *         <code>snippet.getSource()</code> will still be null in the returned
     *         {@link CommonAncestorCollection}, but anything else will have a corresponding
     *         {@link NullComparisonSource}.
     */
    public static <S> CommonAncestorCollection<ComparisonSource> fromThreeDifference(
                                                                                     final Difference<S> snippet) {
        // @formatter:off
        return new ImmutableThreeSrcCollection<ComparisonSource>(
                createComparisonSource(snippet.getSource(ThreeWaySourceChoice.BASE)),
                createComparisonSource(snippet.getSource(ThreeWaySourceChoice.MINE)),
                createComparisonSource(snippet.getSource(ThreeWaySourceChoice.THEIRS)));
        // @formatter:on
    }

    /**
     * Utility method for creating a {@link ComparisonCollection} that contains
     * {@link NullComparisonSource} objects. This method will put a NullComparisonSource in every
     * place the input collection has non-null content.
     *
     * @param sources
     *            A two-source collection to be used for creating the new collection.
     * @return A collection of {@link NullComparisonSource} objects representing the same sources
     *         that the input collection does. Elements that are null in <code>sources</code> will
     *         still be null in the returned {@link ComparisonCollection}, but anything else will
     *         have a corresponding {@link NullComparisonSource}.
     */
    public static <S> ComparisonCollection<ComparisonSource> fromTwoCollection(
                                                                               final ComparisonCollection<S> sources) {
        // @formatter:off
        return new ImmutableTwoSrcCollection<ComparisonSource>(
                createComparisonSource(sources.get(Side.LEFT)),
                createComparisonSource(sources.get(Side.RIGHT))
        );
        // @formatter:on
    }

    /**
     * Utility method for creating a three-source {@link ComparisonCollection} that contains
     * {@link NullComparisonSource} objects. This method will put a NullComparisonSource in every
     * place the input collection has non-null content.
     *
     * @param sources
     *            A three-source collection to be used for creating the new collection.
     * @return A collection of {@link NullComparisonSource} objects representing the same sources
     *         that the input collection does. Elements that are null in <code>sources</code> will
     *         still be null in the returned {@link ComparisonCollection}, but anything else
     *         will have a corresponding {@link NullComparisonSource}.
     */
    public static <S> ComparisonCollection<ComparisonSource> fromThreeCollection(
                                                                                 final ComparisonCollection<S> sources) {
        // @formatter:off
        return new ImmutableThreeSrcCollection<ComparisonSource>(
                createComparisonSource(sources.get(ThreeWaySourceChoice.BASE)),
                createComparisonSource(sources.get(ThreeWaySourceChoice.MINE)),
                createComparisonSource(sources.get(ThreeWaySourceChoice.THEIRS)));
        // @formatter:on
    }

    /**
     * Helper method for creating a comparison source from an object.
     *
     * @param obj
     *            The object to be potentially turned into a comparison source.
     * @return null if the object is null, otherwise a new {@link NullComparisonSource}.
     */
    private static ComparisonSource createComparisonSource(final Object obj) {
                // Only null-ness matters; the content is never inspected. Each non-null position
                // gets its own new instance, and null stays null so absent sides keep their place.
                // For example, LEFT "a" and RIGHT null give (NullComparisonSource, null).
                return obj ==  null ? null : new NullComparisonSource();
    }
}
