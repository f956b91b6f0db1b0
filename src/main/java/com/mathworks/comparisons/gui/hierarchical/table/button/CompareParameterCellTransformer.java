/*
 * Wraps the cell renderer of each source side in a CompareButtonPaintingRenderer, and returns the
 * renderer of the merge target side unchanged. All wrapped renderers share one
 * CompareButtonVisibilityManager, so a difference has a single button state across the source
 * sides. When one source side's text is truncated, the button therefore appears on every source
 * side. Each button's click action comes from a TwoParameterComparisonActionFactory. That factory
 * is built from the services, child comparison manager and snippet functions passed to the
 * constructor.
 */
package com.mathworks.comparisons.gui.hierarchical.table.button;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.TableRepaintNotifier;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.param.NameValuePair;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.table.CellRendererTransformer;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.treereport.ChildComparisonManager;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;

import java.util.function.Function;

import javax.swing.table.TableCellRenderer;

public class CompareParameterCellTransformer<S, T extends Difference<S> & Mergeable<S>> implements CellRendererTransformer {

    private final UIServiceSet fUIServiceSet;
    private final MergeUISideCustomization fUICustomization;
    private final ChildComparisonManager fChildComparisonManager;
    /**
     * One manager serves every renderer this transformer returns. That sharing lets the sides
     * agree on whether a difference shows a button.
     */
    private final CompareButtonVisibilityManager<S, T> fCompareButtonVisibilityManager;
    private final Function<S, NameValuePair> fSnippetToNameValue;
    private final Function<S, String> fSnippetToID;

    public CompareParameterCellTransformer(final UIServiceSet serviceSet,
                                           final MergeUISideCustomization customization,
                                           final ChildComparisonManager childComparisonManager,
                                           final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> notifier,
                                           final TableRepaintNotifier tableNotifier,
                                           final Function<S, NameValuePair> snippetToNameValueFunction,
                                           final Function<S, String> snippetToIDFunction) {
        fUIServiceSet = serviceSet;
        fUICustomization = customization;
        fChildComparisonManager = childComparisonManager;
        // Only the source sides are tracked, because the target side never gets a button. Any
        // change signalled by the notifier clears every stored button state, so the states are
        // rebuilt on the next paint.
        fCompareButtonVisibilityManager = new CompareButtonVisibilityManager<>(notifier, tableNotifier, fUICustomization.getSourceSides());
        fSnippetToNameValue = snippetToNameValueFunction;
        fSnippetToID = snippetToIDFunction;
    }

    @Override
    public TableCellRenderer transform(TableCellRenderer renderer, ComparisonSide side) {
        // The target side is compared with equals. Its renderer is passed through as is, so that
        // column shows no compare button.
        if (side.equals(fUICustomization.getTargetSide())) {
            // We don't put Compare buttons here.
            return renderer;
        }
        // A new factory is built on each call. It holds only the shared services and functions, so
        // the factories for different sides behave the same.
        TwoParameterComparisonActionFactory<S, T> actionFactory
                = new TwoParameterComparisonActionFactory<>(
                fUIServiceSet, fChildComparisonManager, fSnippetToNameValue, fSnippetToID);
        return new CompareButtonPaintingRenderer<>(renderer, side, fCompareButtonVisibilityManager, actionFactory);
    }
}
