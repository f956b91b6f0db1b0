package com.mathworks.comparisons.review.util;

import com.google.common.base.Optional;
import com.google.common.collect.Table;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.util.Disposable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collection;

/**
 * Stores mappings between images and their appropriate
 * place to display them relative to differences. Used
 * for generating the JSON report with embedded images.
 *
 * @param <S> the type of sources supported by the renderer used
 *            to generate the image.
 */
public class ImageTable<S> implements Disposable {
    /**
     * The files in this table are temporary, and dispose() deletes all of them.
     */
    private final Table<TwoSourceDifference<S>, ComparisonSide, File> fImageTable;

    public ImageTable(Table<TwoSourceDifference<S>, ComparisonSide, File> imageTable) {
        fImageTable = imageTable;
    }

    /**
     * Get the image for a given difference on a specific side.
     *
     * @param source difference to target.
     * @param side   side of difference to gather image for.
     * @return optional image file. If no image associated for given
     * difference and side, returns absent.
     */
    public Optional<File> getImage(TwoSourceDifference<S> source, ComparisonSide side) {
        // The contains check must come first because Guava's Optional.of rejects null, and get
        // returns null for a missing cell.
        return fImageTable.contains(source, side) ? Optional.of(fImageTable.get(source, side)) : Optional.absent();
    }

    /**
     * Get all images for a comparison.
     * <p>
     * Equivalent to table.values()
     *
     * @return collection of images.
     */
    public Collection<File> getAllImages() {
        // Guava's Table.values() is a view of the table, not a copy, and may hold the same file
        // more than once.
        return fImageTable.values();
    }

    /**
     * Delete all temporary files in this table.
     */
    @Override
    public void dispose() {
        // Only the files are deleted, not the entries, so getImage still returns them afterwards.
        // If one deletion fails, the error is printed and the loop goes on to the rest.
        for (File tempFile : fImageTable.values()) {
            try {
                Files.deleteIfExists(tempFile.toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
