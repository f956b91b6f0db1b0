package com.mathworks.comparisons.review.util;

/**
 * A factory for creating JsonInformation objects.
 *
 * @param <S> Types supported by this factory.
 */
public interface JsonInformationFactory<S> {

    /**
     * The table holds the images gathered for each difference before this call.
     */
    JsonInformation<S> createJsonInformation(ImageTable<S> rendererCreatedImages);
}
