package com.mathworks.comparisons.review.util;

import com.google.common.base.Optional;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.review.json.JsonNodeSectionType;
import com.mathworks.comparisons.util.Side;

import java.io.File;

/**
 * Interface used to generate building blocks of a JSON representation.
 * The lifecycle of an instance of JsonInformation looks like this:
 *
 * <ul>
 * <li>Constructed by JsonComparisonFactory</li>
 * <li>JsonComparisonFactory gathers images for each Difference</li>
 * <li>JsonComparisonFactory calls JsonInformationFactory to create a
 * JsonInformation object for the given type of elements being compared,
 * with the gathered images</li>
 * <li>Provided to JsonDiffBuilder to create the JSON report, which will
 * request information on each difference from the JsonInformation object</li>
 * <li>JsonDiffBuilder returns report, which JsonComparisonFactory returns.</li>
 * <li>JsonComparisonFactory closes and disposes JsonInformation and its content</li>
 * </ul>
 *
 * @param <S> Type handled by this instance.
 */
public interface JsonInformation<S> extends AutoCloseable {

    /**
     * Given the current difference, determines the type of the section.
     * Allows for empty sections, equal lines, and common differences.
     *
     * @param difference Difference to inspect.
     * @param result     The complete comparison result.
     * @return JsonNodeSectionType describing the difference.
     */
    JsonNodeSectionType getSectionType(TwoSourceDifference<S> difference,
                                       DiffResult<S, TwoSourceDifference<S>> result);

    /**
     * Retrieves the image corresponding to the given element
     * on the given side.
     *
     * @param difference The enclosing difference.
     * @param side       Side to get image from.
     * @return Optional image, which may be absent.
     */
    Optional<File> getImage(TwoSourceDifference<S> difference, ComparisonSide side);

    /**
     * Given an element, determines its name. For
     * example, in an image difference, the name of
     * that image.
     *
     * @param difference Enclosing difference.
     * @param element    Element to extract the name from.
     * @param side       Side to get element from, if necessary.
     * @return The element's name.
     */
    String getName(TwoSourceDifference<S> difference, S element, Side side);
}
