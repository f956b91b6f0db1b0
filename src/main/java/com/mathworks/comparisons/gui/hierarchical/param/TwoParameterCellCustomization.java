/*
 * Builds the cell renderer transformer for parameter table cells by chaining a compare-parameter
 * button transformer with a sub-comparison transformer. State that must outlive a single call is
 * created once in the constructor: the sub-UI factory cache and the child comparison manager. Both
 * are handed to every transformer that create returns, so all tables built from one instance share
 * them. The per-call notifiers and color store come from each create call. The shared manager's
 * child comparisons are closed when the service set's data-model destruction notifier fires.
 */
package com.mathworks.comparisons.gui.hierarchical.param;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.TableRepaintNotifier;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersStore;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.table.CellRendererTransformer;
import com.mathworks.comparisons.gui.hierarchical.table.ListBackedCellRendererTransformer;
import com.mathworks.comparisons.gui.hierarchical.table.SubComparisonCellRendererTransformer;
import com.mathworks.comparisons.gui.hierarchical.table.TableCellCustomization;
import com.mathworks.comparisons.gui.hierarchical.table.button.CompareParameterCellTransformer;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.treereport.ChildComparisonManager;
import com.mathworks.comparisons.gui.treereport.TwoSourceChildComparisonManager;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.util.Notifier;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.NotEDT;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Hierarchical UI customization for parameter table cells.
 *
 * @param <S> the type of object that can be parameters
 * @param <T> the type of difference stored by the hierarchical tree
 */
public class TwoParameterCellCustomization<S, T extends Difference<S> & Mergeable<S>> implements
        TableCellCustomization<S, T> {

    private final MergeUISideCustomization fMergeUISideCustomization;
    private final UIServiceSet fUIServiceSet;
    /**
     * Keyed by comparison type and shared by every sub-comparison transformer this instance
     * creates, so cached factories carry over between create calls.
     */
    private final Map<ComparisonType, SubUIFactory<?>> fSubUIFactoryCache;
    /**
     * One manager for the whole instance, shared by every compare-button transformer, so child
     * comparisons opened from any table are closed together on destruction.
     */
    private final ChildComparisonManager fChildComparisonManager;
    /**
     * Passed unchanged to each compare-button transformer, together with fSnippetToID.
     */
    private final Function<S, NameValuePair> fSnippetToNameValue;
    private final Function<S, String> fSnippetToID;

    public TwoParameterCellCustomization(MergeUISideCustomization mergeUISideCustomization,
                                         UIServiceSet uiServiceSet,
                                         Function<S, NameValuePair> snippetToNameValue,
                                         Function<S, String> snippetToID) {
        fMergeUISideCustomization = mergeUISideCustomization;
        fUIServiceSet = uiServiceSet;
        fSubUIFactoryCache = new HashMap<>(5);
        fChildComparisonManager = new TwoSourceChildComparisonManager();
        // Registered once per instance and not removed by this class; on data-model destruction it
        // calls closeChildComparisons on the shared manager.
        fUIServiceSet.getDataModelDestructionNotifier().addListener(
                new Notifier.NotifyListener() {
                    @Override
                    @ThreadCheck(access = NotEDT.class)
                    public void eventOccurred() {
                        fChildComparisonManager.closeChildComparisons();
                    }
                }
        );
        fSnippetToNameValue = snippetToNameValue;
        fSnippetToID = snippetToID;
    }

    @Override
    public CellRendererTransformer create(DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> deferredChangeNotifier, ColorHandlersStore<S, T> colorHandlersStore, TableRepaintNotifier tableRepaintNotifier) {

        final CompareParameterCellTransformer<S, T> compareButtonRenderer;
        // Built per call because it takes this call's deferred change and repaint notifiers, while
        // the services, merge customization, manager and snippet functions come from the instance.
        compareButtonRenderer = new CompareParameterCellTransformer<>(
                fUIServiceSet,
                fMergeUISideCustomization,
                fChildComparisonManager,
                deferredChangeNotifier,
                tableRepaintNotifier,
                fSnippetToNameValue,
                fSnippetToID
        );

        // The compare-button transformer is added to the chain first, then the sub-comparison
        // transformer, and build combines the two into the one transformer returned.
        final ListBackedCellRendererTransformer.Builder chain = new ListBackedCellRendererTransformer.Builder();
        chain.add(compareButtonRenderer);
        chain.add(new SubComparisonCellRendererTransformer<>(fSubUIFactoryCache, fUIServiceSet, fMergeUISideCustomization, deferredChangeNotifier, colorHandlersStore));
        return chain.build();
    }

}
