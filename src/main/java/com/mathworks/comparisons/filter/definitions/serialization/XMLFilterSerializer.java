/*
 * Writes a collection of filter definitions to XML and reads one back, wrapping it in a
 * UserFiltersStore tagged with the comparison type description and passing that store to an
 * XMLFormatter. The nested Builder starts with the default binders and surrogate selectors,
 * accepts more of each, merges each list into one selector and one binder, and creates the
 * serializer. A description must be set before build is called, and the selector and binder fixed
 * then are used for every later serialize and deserialize call.
 */
package com.mathworks.comparisons.filter.definitions.serialization;

import com.mathworks.comparisons.difference.three.TwoStateBackedThreeState;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.MultipleArgumentFilterDefinition;
import com.mathworks.comparisons.filter.definitions.SingleArgumentFilterDefinition;
import com.mathworks.comparisons.filter.definitions.ThreeWayCompoundChangeTypeFilterDefinition;
import com.mathworks.comparisons.filter.definitions.serialization.binders.ComparisonSideAliases;
import com.mathworks.comparisons.filter.definitions.serialization.binders.DifferenceStateAliases;
import com.mathworks.comparisons.filter.definitions.serialization.binders.FilterDefinitionAliases;
import com.mathworks.comparisons.filter.definitions.serialization.binders.SerializationBinderCustomization;
import com.mathworks.comparisons.filter.definitions.serialization.binders.string.StringOperationFilterAliases;
import com.mathworks.comparisons.filter.definitions.serialization.surrogates.MultipleArgumentSerializationSurrogate;
import com.mathworks.comparisons.filter.definitions.serialization.surrogates.SingleArgumentSerializationSurrogate;
import com.mathworks.comparisons.filter.definitions.serialization.surrogates.ThreeWayCompoundChangeTypeSurrogate;
import com.mathworks.comparisons.filter.definitions.serialization.surrogates.TwoStateBackedThreeStateSurrogate;
import com.mathworks.comparisons.filter.definitions.serialization.surrogates.UserFilterSerializationSurrogate;
import com.mathworks.comparisons.filter.definitions.serialization.surrogates.UserFiltersStoreSurrogate;
import com.mathworks.comparisons.filter.definitions.serialization.surrogates.string.StringOperationFilterSurrogate;
import com.mathworks.comparisons.filter.definitions.serialization.surrogates.string.StringSideDefinitionSurrogate;
import com.mathworks.comparisons.filter.definitions.string.StringOperationFilterDefinition;
import com.mathworks.comparisons.filter.definitions.string.StringSideFilterDefinition;
import com.mathworks.comparisons.serialization.Formatter;
import com.mathworks.comparisons.serialization.SerializationBinder;
import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.SurrogateSelector;
import com.mathworks.comparisons.serialization.formatters.xml.XMLFormatter;
import com.mathworks.comparisons.serialization.util.Binders;
import com.mathworks.comparisons.serialization.util.Selectors;
import com.mathworks.comparisons.serialization.util.TypeAssignableFromSurrogateProvider;
import com.mathworks.comparisons.util.Preconditions;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XMLFilterSerializer implements FilterDefinitionSerializer {

    /**
     * Root element name given to the formatter; the same constant serves for writing and reading.
     */
    private static final String XML_ROOT_NAME = "CustomComparisonFilters"; //$NON-NLS-1$

    private final Formatter fFormatter;
    private final String fComparisonTypeDescription;

    /**
     * Private, so instances come only from Builder.build, which has already checked that the
     * description is non-null.
     */
    private XMLFilterSerializer(SurrogateSelector selector,
                                SerializationBinder binder,
                                String comparisonTypeDescription) {
        fFormatter = new XMLFormatter( selector, binder, XML_ROOT_NAME );
        fComparisonTypeDescription = comparisonTypeDescription;
    }

    @Override
    public void serialize(OutputStream outputStream, Collection<FilterDefinition> userFilters) {

        // The store records the description next to the filters; the collection is passed in as
        // is, not copied.
        UserFiltersStore filtersStore = new UserFiltersStore( userFilters, fComparisonTypeDescription );
        fFormatter.serialize( outputStream, filtersStore );
    }

    @Override
    public Collection<FilterDefinition> deserialize(InputStream inputStream) {
        // The cast expects the document's root object to be a UserFiltersStore and throws
        // ClassCastException for any other root type. The stored description is not checked
        // against this serializer's own and is dropped; callers get a new list of the filters.
        UserFiltersStore filtersStore = (UserFiltersStore) fFormatter.deserialize( inputStream );

        return filtersStore.getUserFilters();
    }

    /**
     * Mutable builder; each setter validates its argument and returns this for chaining.
     */
    public static class Builder {
        private String fComparisonTypeDescription = null;
        /**
         * Defaults from the constructor come first, then selectors added through addSelector in
         * call order; the same holds for fBinders.
         */
        private final Collection<SurrogateSelector> fSelectors = new CopyOnWriteArrayList<>();
        private final Collection<SerializationBinder> fBinders = new CopyOnWriteArrayList<>();

        public Builder() {
            // The four alias groups populate one binder, and a second binder is added for the
            // store and user-filter wrapper names.
            addComparisonsBinders(fBinders, Arrays.asList(
                    new FilterDefinitionAliases(),
                    new StringOperationFilterAliases(),
                    new ComparisonSideAliases(),
                    new DifferenceStateAliases()
            ));
            // Registers the default surrogates as one selector.
            addComparisonsSurrogates(fSelectors);
        }

        public Builder addSelector(SurrogateSelector selector) {
            Preconditions.checkNotNull("selector", selector);
            fSelectors.add(selector);
            return this;
        }

        public Builder addBinder(SerializationBinder binder) {
            Preconditions.checkNotNull("binder", binder);
            fBinders.add(binder);
            return this;
        }

        /**
         * Required: build fails until this is called with a non-null value.
         */
        public Builder setComparisonTypeDescription(String description) {
            Preconditions.checkNotNull("description", description);
            fComparisonTypeDescription = description;
            return this;
        }

        private void validateBuild() {
            if (null == fComparisonTypeDescription) {
                // Raised from build, before any selector or binder is combined.
                throw new SerializationException("ComparisonTypeDescription must be set");
            }
        }

        public FilterDefinitionSerializer build() {
            validateBuild();
            // Each list is merged into one selector and one binder, which the formatter then uses
            // for both directions.
            SurrogateSelector selector = Selectors.combine( fSelectors );
            SerializationBinder binder = Binders.combine( fBinders );

            return new XMLFilterSerializer(selector, binder, fComparisonTypeDescription);
        }

        /**
         * The first three entries are providers keyed by a base type through
         * TypeAssignableFromSurrogateProvider, covering the string-operation, multiple-argument
         * and single-argument filter families; the rest register a surrogate for one named class,
         * including the two wrapper classes this serializer writes.
         */
        private static void addComparisonsSurrogates(Collection<SurrogateSelector> selectors) {
            selectors.add(new SurrogateSelector.Builder()
                    .addProvider( new TypeAssignableFromSurrogateProvider(
                            StringOperationFilterDefinition.class,
                            new StringOperationFilterSurrogate<>() ) )

                    .addProvider( new TypeAssignableFromSurrogateProvider(
                            MultipleArgumentFilterDefinition.class,
                            new MultipleArgumentSerializationSurrogate<>() ) )

                    .addProvider(new TypeAssignableFromSurrogateProvider(
                            SingleArgumentFilterDefinition.class,
                            new SingleArgumentSerializationSurrogate<>()))

                    .addSurrogate(StringSideFilterDefinition.class, new StringSideDefinitionSurrogate())
                    .addSurrogate(TwoStateBackedThreeState.class, new TwoStateBackedThreeStateSurrogate())
                    .addSurrogate(ThreeWayCompoundChangeTypeFilterDefinition.class, new ThreeWayCompoundChangeTypeSurrogate())
                    .addSurrogate(UserFiltersStore.class, new UserFiltersStoreSurrogate() )
                    .addSurrogate(UserFilter.class, new UserFilterSerializationSurrogate() )
                    .build());
        }

        private static void addComparisonsBinders(Collection<SerializationBinder> binders,
                                                  List<SerializationBinderCustomization> binderCustomizations) {
            // One builder collects every customization's aliases, so they end up in a single
            // binder.
            SerializationBinder.Builder builder = new SerializationBinder.Builder();
            for (SerializationBinderCustomization customization : binderCustomizations) {
                customization.populate(builder);
            }
            binders.add(builder.build());
            // Names the outer store ExportedFilters and each user filter CustomFilter, separate
            // from the CustomComparisonFilters root name.
            binders.add(SerializationBinder.of(
                    UserFiltersStore.class, "ExportedFilters",
                    UserFilter.class, "CustomFilter"));
        }
    }
}
