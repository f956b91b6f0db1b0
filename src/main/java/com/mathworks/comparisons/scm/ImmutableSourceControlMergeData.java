/*
 * Carries the four files of a merge (base, theirs, mine, target) as FileInformation objects. The
 * Builder wraps each given File in a FileInformation with no properties, and build checks that
 * theirs, mine and target are present. The private constructor copies the builder's four fields,
 * so later setter calls on the same builder do not alter data already built.
 */
package com.mathworks.comparisons.scm;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * {@link SourceControlMergeData} of plain local files, made with its {@link Builder}.
 */
public final class ImmutableSourceControlMergeData implements SourceControlMergeData {

    private final FileInformation fBase;
    private final FileInformation fTheirs;
    private final FileInformation fMine;
    private final FileInformation fTarget;

    private ImmutableSourceControlMergeData(Builder builder) {
        fBase = builder.fBase;
        fTheirs = builder.fTheirs;
        fMine = builder.fMine;
        fTarget = builder.fTarget;
    }

    @Override
    public FileInformation getBaseFileInformation() {
        // Null when the builder was never given a base file or was given null.
        return fBase;
    }

    @Override
    public FileInformation getTheirsFileInformation() {
        return fTheirs;
    }

    @Override
    public FileInformation getMineFileInformation() {
        return fMine;
    }

    @Override
    public FileInformation getTargetFileInformation() {
        return fTarget;
    }

    /**
     * Collects the files of a merge. A file that is not set stays null.
     */
    public static final class Builder {
        private FileInformation fBase;
        private FileInformation fTheirs;
        private FileInformation fMine;
        private FileInformation fTarget;

        /**
         * Calling a setter again replaces the earlier file; passing null clears it.
         */
        public Builder setBaseFile(File file) {
            fBase = toInformation(file);
            return this;
        }

        public Builder setTheirsFile(File file) {
            fTheirs = toInformation(file);
            return this;
        }

        public Builder setMineFile(File file) {
            fMine = toInformation(file);
            return this;
        }

        public Builder setTargetFile(File file) {
            fTarget = toInformation(file);
            return this;
        }

        /**
         * Theirs, mine and target are required; the base is not.
         */
        public SourceControlMergeData build() {
            // Checked only here, so a builder may be filled in any order. For example, setting
            // theirs and mine but not target throws, while a missing base does not.
            if (fTheirs == null || fMine == null || fTarget == null) {
                throw new IllegalStateException("The theirs, mine and target files must be set");
            }
            return new ImmutableSourceControlMergeData(this);
        }

        private static FileInformation toInformation(final File file) {
            if (file == null) {
                return null;
            }
            // A plain local file carries no source-control properties such as a revision.
            return new FileInformation() {
                @Override
                public File getFile() {
                    return file;
                }

                @Override
                public Map<String, String> getProperties() {
                    return Collections.emptyMap();
                }
            };
        }
    }
}
