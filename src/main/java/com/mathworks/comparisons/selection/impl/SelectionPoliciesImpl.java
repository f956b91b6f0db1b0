/*
 * Holds a selection data type, description, icon source and the policy classes for one source
 * type, and builds policy objects by reflection. Each create method returns a new instance from
 * the class's public no-argument constructor. Conversion to a ComparisonSource checks the source
 * against the data type's applicable type before delegating to a fresh validation policy. The icon
 * is fetched once and cached under a lock.
 */
package com.mathworks.comparisons.selection.impl;

import com.mathworks.comparisons.selection.BrowseAction;
import com.mathworks.comparisons.selection.DropPolicy;
import com.mathworks.comparisons.selection.InvalidConversionException;
import com.mathworks.comparisons.selection.ListModelPolicy;
import com.mathworks.comparisons.selection.SelectionDataType;
import com.mathworks.comparisons.selection.SelectionPolicies;
import com.mathworks.comparisons.selection.StringConversionPolicy;
import com.mathworks.comparisons.selection.ValidSourceSelectionPolicy;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import javax.swing.Icon;

import org.apache.commons.lang.Validate;

/**
 * Annotated, immutable set of source selection policies, messages, and resources
 */
public abstract class SelectionPoliciesImpl<T> implements SelectionPolicies<T>  {

    private final SelectionDataType<T> fSelectionDataType;
    private final String fDescription;
    /**
     * Cached icon; stays null until getIcon succeeds in retrieving a non-null value.
     */
    private Icon fIcon;
    private final Retriever<Icon> fIconRetriever;
    private final Class<? extends ListModelPolicy<T>> fListModelPolicyClass;
    private final Class<? extends StringConversionPolicy<T>> fStringConversionPolicyClass;
    private final Class<? extends ValidSourceSelectionPolicy<T>> fValidSourceSelectionPolicyClass;
    private final Class<? extends DropPolicy<T>> fDropPolicyClass;
    private final Class<? extends BrowseAction<T>> fBrowseActionClass;

    /**
     * Every class argument must have a public no-argument constructor, otherwise create fails at
     * the first request rather than here.
     */
    protected SelectionPoliciesImpl(final SelectionDataType<T> selectionDataType,
                                    final String description,
                                    final Retriever<Icon> iconRetriever,
                                    final Class<? extends ListModelPolicy<T>> listModelPolicyClass,
                                    final Class<? extends StringConversionPolicy<T>> stringConversionPolicyClass,
                                    final Class<? extends ValidSourceSelectionPolicy<T>> validSourceSelectionPolicyClass,
                                    final Class<? extends DropPolicy<T>> dropPolicyClass,
                                    final Class<? extends BrowseAction<T>> browseActionClass) {
        Validate.notNull(selectionDataType);
        Validate.notNull(description);
        Validate.notNull(iconRetriever);
        Validate.notNull(listModelPolicyClass);
        Validate.notNull(stringConversionPolicyClass);
        Validate.notNull(validSourceSelectionPolicyClass);
        // dropPolicyClass and browseActionClass are optional

        fSelectionDataType = selectionDataType;
        fDescription = description;
        fIconRetriever = iconRetriever;
        fListModelPolicyClass = listModelPolicyClass;
        fStringConversionPolicyClass = stringConversionPolicyClass;
        fValidSourceSelectionPolicyClass = validSourceSelectionPolicyClass;
        fDropPolicyClass = dropPolicyClass;
        fBrowseActionClass = browseActionClass;
    }

    @Override
    public SelectionDataType<T> getSelectionDataType() {
        return fSelectionDataType;
    }

    @Override
    public String getDescription() {
        return fDescription;
    }

    @Override
    public Icon getIcon() {
        // Locking on the final retriever lets concurrent first calls share one retrieval. If the
        // retriever returns null, nothing is cached and the next call retrieves again.
        synchronized (fIconRetriever) {
            if (fIcon == null) {
                fIcon = fIconRetriever.get();
            }

            return fIcon;
        }
    }

    @Override
    public ListModelPolicy<T> createListModelPolicy() {
        // Each call builds a new instance, so callers do not share policy state; the unchecked
        // cast is needed because create returns Object.
        return (ListModelPolicy<T>) create(fListModelPolicyClass);
    }

    @Override
    public StringConversionPolicy<T> createStringConversionPolicy() {
        return (StringConversionPolicy<T>) create(fStringConversionPolicyClass);
    }

    @Override
    public DropPolicy<T> createDropPolicy() {
        // Returns null when no drop policy class was given, so callers must handle its absence.
        return fDropPolicyClass != null ? (DropPolicy<T>) create(fDropPolicyClass) : null;
    }

    @Override
    public BrowseAction<T> createBrowseAction() {
        // Returns null when no browse action class was given, so callers must handle its absence.
        return fBrowseActionClass != null ? (BrowseAction<T>) create(fBrowseActionClass) : null;
    }

    @Override
    public ComparisonSource convertToComparisonSource(final T source) throws InvalidConversionException {
        // A null source skips every check and yields null rather than an exception.
        ComparisonSource convertedSource = null;
        if (source != null) {
            final Class applicableType = fSelectionDataType.getApplicableType();
            final Class sourceClass = source.getClass();

            // ValidSourceSelectionPolicy is expecting sources of a particular
            // class, so only sources of the applicable type are converted.
            if (applicableType.isAssignableFrom(sourceClass)) {
                // isAssignableFrom also admits subclasses, so a subclass of the applicable type
                // converts too. A new validation policy is constructed for every conversion.
                convertedSource = ((ValidSourceSelectionPolicy<T>) create(fValidSourceSelectionPolicyClass)).convertToComparisonSource(source);
            } else {
                // Any source outside the applicable type is rejected with a message naming both
                // classes.
                throw new InvalidConversionException(source, ResourceManager.format("exception.incompatibleclasses", sourceClass.getName(), applicableType.getName()));
            }
        }

        return convertedSource;
    }

    /**
     * A missing constructor, an access failure or an exception thrown by the constructor is
     * wrapped as an unchecked IllegalStateException.
     */
    private static Object create(final Class<?> clazz) {
        try {
            return clazz.getConstructor().newInstance();
        }
        catch (final Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

}
