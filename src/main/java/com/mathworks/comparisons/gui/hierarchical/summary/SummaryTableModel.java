/*
 * Supplies a three-column Swing table model that summarises a merge, with one row per category of
 * change showing its type, its unresolved count and its resolved count. The constructor fixes five
 * rows in this order: conflicts, unmergeable conflicts, unmergeables, automatic changes and
 * totals. Each row is a small entry object that holds the shared MergeMetrics. getValueAt picks
 * the row's entry and asks it for the column's value. Every count is read from the metrics at that
 * moment, so the rows follow later changes to the metrics even though this model fires no change
 * events itself.
 */
package com.mathworks.comparisons.gui.hierarchical.summary;

import com.mathworks.comparisons.gui.hierarchical.three.ThreeWayGUIUtil;
import com.mathworks.comparisons.gui.resources.ThreeWayResources;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.util.ResolutionUtils;
import com.mathworks.widgets.util.EmptyIcon;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

public class SummaryTableModel extends AbstractTableModel {
    /**
     * Column indices used by getValueAt; the unresolved count sits before the resolved count.
     */
    public static final int TYPE_COLUMN = 0;
    public static final int UNRESOLVED_COLUMN = 1;
    public static final int RESOLVED_COLUMN = 2;

    /**
     * Row order is the constructor's insertion order, and the totals row is added last so it reads
     * as the sum of the rows above it.
     */
    private final List<SummaryTableEntry> fSummaryTableEntries = new ArrayList<SummaryTableEntry>(5);

    public SummaryTableModel(MergeMetrics metrics) {
        // Every entry keeps the same metrics object, so all rows read from one source.
        fSummaryTableEntries.add(new ConflictsEntry(metrics));
        fSummaryTableEntries.add(new UnMergeableConflictsEntry(metrics));
        fSummaryTableEntries.add(new UnMergeablesEntry(metrics));
        fSummaryTableEntries.add(new AutoEntry(metrics));
        fSummaryTableEntries.add(new TotalsEntry(metrics));
    }

    public int getRowCount() {
        // Always five, the number of entries the constructor adds; it does not depend on the
        // metrics.
        return fSummaryTableEntries.size();
    }

    public int getColumnCount() {
        // Matches the three column constants; any other column index makes getValueAt return null.
        return 3;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // A row outside 0 to 4 makes ArrayList.get throw IndexOutOfBoundsException; the type
        // column returns a Type object and the count columns return boxed Integers.
        final SummaryTableEntry entry = fSummaryTableEntries.get(rowIndex);
        if (columnIndex == TYPE_COLUMN) {
            return entry.getType();
        } else if (columnIndex == RESOLVED_COLUMN) {
            return entry.getResolvedCount();
        } else if (columnIndex == UNRESOLVED_COLUMN) {
            return entry.getUnResolvedCount();
        } else {
            return null;
        }
    }

    /**
     * Per-row view of the metrics; counts are computed on each call rather than stored.
     */
    private interface SummaryTableEntry {
        Type getType();
        int getResolvedCount();
        int getUnResolvedCount();
    }

    private static class ConflictsEntry implements SummaryTableEntry {
        private final MergeMetrics fMergeMetrics;

        private ConflictsEntry(MergeMetrics mergeMetrics) {
            fMergeMetrics = mergeMetrics;
        }

        @Override
        public Type getType() {
            // A new Type is created on every call, so successive calls do not return the same
            // object.
            return new Type() {
                @Override
                public Icon getIcon() {
                    return ThreeWayGUIUtil.getConflictIcon();
                }

                @Override
                public String getDescription() {
                    return ThreeWayResources.getString("summary.type.conflict");
                }
            };
        }

        @Override
        public int getResolvedCount() {
            return fMergeMetrics.countResolvedConflicts();
        }

        @Override
        public int getUnResolvedCount() {
            return fMergeMetrics.countUnResolvedConflicts();
        }
    }

    private static class UnMergeableConflictsEntry implements SummaryTableEntry {
        private final MergeMetrics fMergeMetrics;

        private UnMergeableConflictsEntry(MergeMetrics mergeMetrics) {
            fMergeMetrics = mergeMetrics;
        }

        @Override
        public Type getType() {
            return new Type() {
                @Override
                public Icon getIcon() {
                    return ThreeWayGUIUtil.getConflictedUnmergeableIcon();
                }

                @Override
                public String getDescription() {
                    return ThreeWayResources.getString("summary.type.unmergeableconflict");
                }
            };
        }

        @Override
        public int getResolvedCount() {
            return fMergeMetrics.countResolvedUnMergeableConflicts();
        }

        @Override
        public int getUnResolvedCount() {
            return fMergeMetrics.countUnResolvedUnMergeableConflicts();
        }
    }

    private static class UnMergeablesEntry implements SummaryTableEntry {
        private final MergeMetrics fMergeMetrics;

        private UnMergeablesEntry(MergeMetrics mergeMetrics) {
            fMergeMetrics = mergeMetrics;
        }

        @Override
        public Type getType() {
            return new Type() {
                @Override
                public Icon getIcon() {
                    return ThreeWayGUIUtil.getUnmergeableIcon();
                }

                @Override
                public String getDescription() {
                    return ThreeWayResources.getString("summary.type.unmergeable");
                }
            };
        }

        @Override
        public int getResolvedCount() {
            return fMergeMetrics.countResolvedUnMergeables();
        }

        @Override
        public int getUnResolvedCount() {
            return fMergeMetrics.countUnResolvedUnmergeables();
        }
    }

    private static class AutoEntry implements SummaryTableEntry {
        private final MergeMetrics fMergeMetrics;

        private AutoEntry(MergeMetrics mergeMetrics) {
            fMergeMetrics = mergeMetrics;
        }

        @Override
        public Type getType() {
            return new Type() {
                @Override
                public Icon getIcon() {
                    // A blank icon of 12 by 12 pixels, scaled for screen resolution, so this row
                    // reserves icon space without drawing a symbol.
                    return new EmptyIcon(ResolutionUtils.scaleSize(12), ResolutionUtils.scaleSize(12));
                }

                @Override
                public String getDescription() {
                    return ThreeWayResources.getString("summary.type.auto");
                }
            };
        }

        @Override
        public int getResolvedCount() {
            return fMergeMetrics.countAutomaticallyResolvedChanges();
        }

        @Override
        public int getUnResolvedCount() {
            // Automatic changes are counted only as resolved, so this row always shows zero
            // unresolved.
            return 0;
        }
    }

    private static class TotalsEntry implements SummaryTableEntry {
        private final MergeMetrics fMergeMetrics;

        private TotalsEntry(MergeMetrics mergeMetrics) {
            fMergeMetrics = mergeMetrics;
        }

        @Override
        public Type getType() {
            return new Type() {
                @Override
                public Icon getIcon() {
                    return new EmptyIcon(ResolutionUtils.scaleSize(12), ResolutionUtils.scaleSize(12));
                }

                @Override
                public String getDescription() {
                    return ThreeWayResources.getString("summary.type.total");
                }
            };
        }

        @Override
        public int getResolvedCount() {
            // Sums the four resolved counts of the rows above; for example, 2 resolved conflicts,
            // 1 unmergeable, 0 unmergeable conflicts and 5 automatic changes give 8.
            return fMergeMetrics.countResolvedConflicts() +
                   fMergeMetrics.countResolvedUnMergeables() +
                   fMergeMetrics.countResolvedUnMergeableConflicts() +
                   fMergeMetrics.countAutomaticallyResolvedChanges();
        }

        @Override
        public int getUnResolvedCount() {
            // Sums only three unresolved counts, since the automatic row always reports zero; for
            // example, 3, 1 and 0 give 4.
            return fMergeMetrics.countUnResolvedConflicts() +
                   fMergeMetrics.countUnResolvedUnmergeables() +
                   fMergeMetrics.countUnResolvedUnMergeableConflicts();
        }
    }

    /**
     * Icon and localised text shown in the type column of a row.
     */
    public interface Type {
        Icon getIcon();
        String getDescription();
    }
}
