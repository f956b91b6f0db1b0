package com.mathworks.comparisons.register.impl;

import com.mathworks.comparisons.register.ComparisonDataType;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeComparator;
import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.ComparisonTypeFeature;
import com.mathworks.comparisons.register.ComparisonTypeRegister;
import com.mathworks.comparisons.register.ComparisonTypeUtils;
import com.mathworks.comparisons.register.datatype.CDataTypeBinary;
import com.mathworks.comparisons.register.datatype.CDataTypeList;
import com.mathworks.comparisons.register.determinant.CTypeDeterminantCSTypeFile;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.ResourceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.Validate;

/**
 *  Manages registration and retrieval of CTypes
 */
public class ComparisonTypeRegisterImpl implements ComparisonTypeRegister {

    /*
     * Default comparison data type for files.
     */
    private final String fDefaultFileComparisonDataTypeName;

    /*
     * Default comparison data type for lists.
     */
    private final String fDefaultListComparisonDataTypeName;

    /*
     * A comparator to order registered comparison datatypes
     */
    private final ComparisonTypeComparator fComparisonTypeComparator;

    /*
     * A set of determinants registered with the CTypeRegister
     */
    private final Set<ComparisonTypeDeterminant> fComparisonTypeDeterminantRegister;

    /*
     * A set of ComparisonTypes registered with the ComparisonTypeRegister in order of decreasing suitability
     */
    private final SortedSet<ComparisonType> fRegisteredComparisonTypes;

    /*
     * A map of data type names to ComparisonTypes
     */
    private final Map<String, ComparisonType> fDataTypeNameToComparisonType;

    /**
     * Factory method for creating instances of this class
     * @return new ComparisonTypeRegisterImpl
     */
    public static ComparisonTypeRegister createNewRegister() {
        // Files fall back to the binary data type and lists to the list data type.
        return new ComparisonTypeRegisterImpl(CDataTypeBinary.getInstance(),
                CDataTypeList.getInstance(),
                new ComparisonTypeComparatorImpl());
    }

    /**
     * Constructor - set up data structures
     * @param aDefaultFileComparisonDataType fallback ComparisonDataType for comparing files
     * @param aDefaultListComparisonDataType fallback ComparisonDataType for comparing lists
     * @param aComparisonTypeComparator a comparator for comparing ComparisonTypes
     */
    public ComparisonTypeRegisterImpl(final ComparisonDataType aDefaultFileComparisonDataType,
                                      final ComparisonDataType aDefaultListComparisonDataType,
                                      final ComparisonTypeComparator aComparisonTypeComparator) {
        super();
        Validate.notNull(aDefaultFileComparisonDataType);
        Validate.notNull(aDefaultListComparisonDataType);
        Validate.notNull(aComparisonTypeComparator);

        // Only the names are kept. The fallback types must be registered under these names before
        // any lookup that needs them, or the map lookups return null.
        fDefaultFileComparisonDataTypeName = aDefaultFileComparisonDataType.getName();
        fDefaultListComparisonDataTypeName = aDefaultListComparisonDataType.getName();
        fComparisonTypeComparator = aComparisonTypeComparator;
        fComparisonTypeDeterminantRegister = new HashSet<ComparisonTypeDeterminant>();
        // The comparator defines suitability order. Two types it ranks as equal collapse into one
        // entry of this set.
        fRegisteredComparisonTypes = new TreeSet<ComparisonType>(fComparisonTypeComparator);
        fDataTypeNameToComparisonType = new HashMap<String, ComparisonType>();
    }



    /**
     * Method which allows ComparisonTypes to register themselves with the CTR
     * @param aComparisonType ComparisonType to register
     */
    public synchronized void register(final ComparisonType aComparisonType) {
        // Data type names are unique in the register. A second type with the same name throws
        // before any structure is changed.
        final String key = aComparisonType.getDataType().getName();
        if (fDataTypeNameToComparisonType.containsKey(key)) {
            throw new IllegalArgumentException(ResourceManager.format("exception.toomanycomparisontypes", key));
        }

        fDataTypeNameToComparisonType.put(key, aComparisonType);
        fRegisteredComparisonTypes.add(aComparisonType);
        // Determinants from all types are pooled, so every source is evaluated against all of
        // them.
        fComparisonTypeDeterminantRegister.addAll(aComparisonType.getDeterminants());
    }

    /**
     * Accessor, returns data type names of all registered comparison types
     * @return data type names of all registered comparison types
     */
    public Collection<String> getDataTypeNames() {
        return Collections.unmodifiableCollection(fDataTypeNameToComparisonType.keySet());
    }

    /**
     * Tells whether the ComparisonTypeRegister has a data type with a particular name.
     * @param aTypeName the name of the register data type to check for being registered
     * @return true if name represents a supported data type, false otherwise
     */
    public boolean hasDataTypeName(final String aTypeName) {
        return fDataTypeNameToComparisonType.containsKey(aTypeName);
    }

    /**
     * @return the human-readable name of the comparison data type represented by a provided internal name
     */
    public String getDescriptionByDataTypeName(final String aInternalTypeName) {
        if (hasDataTypeName(aInternalTypeName)) {
            return fDataTypeNameToComparisonType.get(aInternalTypeName).getDescription();
        }
        throw new IllegalArgumentException(ResourceManager.format("exception.unknowndatatype", aInternalTypeName));
    }

    /**
     * Returns suitable ComparisonType for a given source and data type.  The ComparisonType with the given dataTypeName must be suitable.
     * @param aComparisonSources Sources to be compared
     * @param aRequiredFeatures Features required of the ComparisonType
     * @param aDataTypeName The name of the desired data type
     * @return The most suitable ComparisonType for this source
     */
    public ComparisonType getByDataTypeName(final Collection<ComparisonSource> aComparisonSources,
                                            final Set<ComparisonTypeFeature> aRequiredFeatures,
                                            final String aDataTypeName) {
        ComparisonType returnedType = null;
        // The loop keeps the first, most suitable match. A list wrapper shares its list type's
        // name, so when both survive, the one earlier in suitability order wins.
        if (fDataTypeNameToComparisonType.containsKey(aDataTypeName)) {
            for (final ComparisonType type : getCompatibleComparisonTypes(aComparisonSources, aRequiredFeatures)) {
                if (type.getDataType().getName().equals(aDataTypeName)) {
                    returnedType = type;
                    break;
                }
            }
        } else {
            throw new IllegalArgumentException(ResourceManager.format("exception.unknowndatatype", aDataTypeName));
        }
        // The name is registered, but no type of that name survived the source and feature
        // filtering.
        if (returnedType == null) {
            throw new IllegalArgumentException(ResourceManager.format("exception.unsuitabledatatype", aDataTypeName));
        }
        return returnedType;
    }

    /**
     * Returns a most suitable ComparisonType for a given provided source(s).
     * @param aComparisonSources Sources to be compared
     * @param aRequiredFeatures Features required of the ComparisonType
     * @return The most suitable ComparisonType for this source
     */
    public ComparisonType getMostSuitableComparisonType(final Collection<ComparisonSource> aComparisonSources,
                                                        final Set<ComparisonTypeFeature> aRequiredFeatures) {
        final List<ComparisonType> comparisonTypes = getCompatibleComparisonTypes(aComparisonSources, aRequiredFeatures);
        // Null when nothing fits; otherwise the head of the suitability-ordered list.
        return comparisonTypes.isEmpty() ? null : comparisonTypes.get(0);
    }

    /**
     * Gets a list of ComparisonTypes for a given ComparisonSource in order of decreasing suitability
     * return List<ComparisonType> in order of suitability
     * @param aSources Source(s) to be compared
     * @param aRequiredFeatures Features required of the ComparisonType
     * @return The List of suitable ComparisonTypes for this source in order of decreasing suitability
     */
    public List<ComparisonType> getCompatibleComparisonTypes(final Collection<ComparisonSource> aSources,
                                                             final Set<ComparisonTypeFeature> aRequiredFeatures) {
        Validate.notNull(aSources);
        // Nulls are removed from a copy, so the caller's collection is left as it is, and a
        // collection holding only nulls counts as empty.
        final List<ComparisonSource> sources = new ArrayList<ComparisonSource>(aSources);
        sources.removeAll(Collections.singleton(null));
        if (sources.isEmpty()) {
            throw new IllegalArgumentException("Sources cannot be empty");
        }

        // Starts from every registered type and narrows down by intersecting with each source's
        // allowed types.
        final SortedSet<ComparisonType> suitableTypes = new TreeSet<ComparisonType>(fRegisteredComparisonTypes);
        final Map<ComparisonSource, ComparisonType> sourceTypeMap = new HashMap<ComparisonSource, ComparisonType>();
        for (final ComparisonSource source : sources) {
            final Set<ComparisonType> sourceSpecificSuitableTypes = getAllowedComparisonTypes(source);
            // A type survives only if it suits every source. For example, sources allowing {Text,
            // XML} and {Text} leave {Text}.
            suitableTypes.retainAll(sourceSpecificSuitableTypes);

            // Records the most suitable list-capable type for this source, or null if none exists.
            // A null later prevents the list wrapper from being added.
            final ComparisonType comparisonType = getFirstListComparisonType(sourceSpecificSuitableTypes);
            sourceTypeMap.put(source, comparisonType);
        }

        // The wrapper is added before the duplicate removals, and feature filtering and the
        // XML/Text swap come after. This ordering means the swap only ever looks at the final top
        // two.
        addListComparisonType(suitableTypes, sourceTypeMap);
        removeDuplicateModelType(suitableTypes);
        removeTextIfMlxPresent(suitableTypes);

        final List<ComparisonType> suitableTypesList = new ArrayList<ComparisonType>(suitableTypes);
        final List<ComparisonType> filteredSuitableTypesList = applyRequiredFeatures(suitableTypesList, aRequiredFeatures);

        reorderXMLAndTextComparisonTypesIfApplicable(filteredSuitableTypesList);

        return filteredSuitableTypesList;
    }

    /**
     * If an mdl and an slx are both present both comparison types
     * then only use mdl. Remove the slx.
     */
    private static void removeDuplicateModelType(final Collection<ComparisonType> aComparisonTypes) {
        boolean mdlFound = false;
        boolean slxFound = false;
        ComparisonType slxType = null;
        // Keeps MDL over SLX when both survive. An SLX type without an MDL type is left in place.
        for (final ComparisonType comparisonType : aComparisonTypes) {
            if (ComparisonTypeUtils.isMDLComparisonType(comparisonType)) {
                mdlFound = true;
            } else if (ComparisonTypeUtils.isSLXComparisonType(comparisonType)) {
                slxFound = true;
                slxType = comparisonType;
            }
        }

        if (mdlFound && slxFound) {
            aComparisonTypes.remove(slxType);
        }
    }

    /**
     * If text and mlx are both present both comparison types then only use mlx.
     * Remove the text.
     */
    private static void removeTextIfMlxPresent(final Collection<ComparisonType> aComparisonTypes) {
        boolean mlxFound = false;
        boolean textFound = false;
        ComparisonType textType = null;
        // Either MLX name counts. Text is removed only when some MLX type is also present.
        for (final ComparisonType comparisonType : aComparisonTypes) {
            if (ComparisonTypeUtils.isTextComparisonType(comparisonType)) {
                textFound = true;
                textType = comparisonType;
            } else if (ComparisonTypeUtils.isNewMLXComparisonType(comparisonType)
                || ComparisonTypeUtils.isOldMLXComparisonType(comparisonType)) {
                mlxFound = true;
            }
        }

        if (mlxFound && textFound) {
            aComparisonTypes.remove(textType);
        }
    }

    /**
     * Provides a collection of ComparisonType suitable for a given ComparisonSource
     * return Collection<ComparisonType> of suitable ComparisonTypes for this ComparisonSource
     */
    private Set<ComparisonType> getAllowedComparisonTypes(final ComparisonSource aSource) {
        final SortedSet<ComparisonType> comparisonTypes = new TreeSet<ComparisonType>(fComparisonTypeComparator);
        final Map<ComparisonTypeDeterminant, Object> determinantValues = getDeterminantValues(aSource);
        // find suitable comparison types in general
        for (final ComparisonType comparisonType : fRegisteredComparisonTypes) {
            // The determinant map holds only non-null values, so a determinant that gave null
            // appears absent to the type.
            if (comparisonType.checkDeterminantValues(determinantValues)) {
                comparisonTypes.add(comparisonType);
            }
        }
        // make a note of the default comparison type if no "clever" comparison type is available
        if (comparisonTypes.isEmpty()) {
            // The binary fallback is used only when nothing else matched and the source is a file.
            // A non-file source with no match returns an empty set, which empties the intersection
            // for all sources.
            if (CTypeDeterminantCSTypeFile.getInstance().getValue(aSource).booleanValue()) {
                assert(fDataTypeNameToComparisonType.containsKey(fDefaultFileComparisonDataTypeName));
                comparisonTypes.add(fDataTypeNameToComparisonType.get(fDefaultFileComparisonDataTypeName));
            }
        }

        // Ancestors are added even to the fallback type.
        return addAncestorComparisonTypes(comparisonTypes);
    }

    /**
     * If there are two distinct, suitable CTypes which are not included then
     * a distinct, suitable CType which permits list comparison must be
     * included. If no distinct list comparison CTypes are compared in a set of
     * ComparisonTypes then a list comparison CType must be created.
     * @param aTypes The types currently being compared
     * @param aSourceTypeMap A map of distinct ComparisonSources and their ComparisonTypes
     */
    private void addListComparisonType(final Collection<ComparisonType> aTypes,
                                       final Map<ComparisonSource, ComparisonType> aSourceTypeMap) {
        // Only add a list wrapper for two files
        if (aSourceTypeMap.keySet().size() != 2) {
            // Anything other than two distinct sources gets no wrapper. Equal sources share one
            // map key, so comparing a source with itself counts as one source.
            return;
        }

        // No wrapper if a source has no list-capable type, or if a per-source type already suits
        // both sources.
        for (final ComparisonType type : aSourceTypeMap.values()) {
            if (type == null) {
                return;
            } else if (aTypes.contains(type)) {
                return;
            }
        }

        assert(fDataTypeNameToComparisonType.containsKey(fDefaultListComparisonDataTypeName));
        // The wrapper joins a comparator-ordered set, so its rank depends on the comparator, not
        // on being added last.
        aTypes.add(new ComparisonTypeListWrapper(aSourceTypeMap, fDataTypeNameToComparisonType.get(fDefaultListComparisonDataTypeName)));
    }

    /**
     * Returns the first ComparisonType in the collection which allows for list comparison.
     */
    private static ComparisonType getFirstListComparisonType(final Iterable<ComparisonType> aTypes) {
        ComparisonType firstListComparisonType = null;
        for (final ComparisonType type : aTypes) {
            if (type.hasFeature(ComparisonTypeFeature.ISLISTCOMPARISON)) {
                firstListComparisonType = type;
                break;
            }
        }

        return firstListComparisonType;
    }

    /**
     * If a ComparisonType is suitable, then by default so are all its ancestors.
     */
    private Set<ComparisonType> addAncestorComparisonTypes(final SortedSet<ComparisonType> aSuitableComparisonTypes) {
        // The copy is built from a sorted set, so it keeps the same comparator and iteration stays
        // in suitability order.
        final Set<ComparisonType> copyOfcomparisonTypes = new TreeSet<ComparisonType>(aSuitableComparisonTypes);
        for (final ComparisonType cType : aSuitableComparisonTypes) {
            // Walks the whole parent chain. Unregistered ancestors are skipped without stopping
            // the walk; for example, with C under B under A and B unregistered, A is still added.
            ComparisonDataType ancestorComparisonDataType = cType.getDataType().getParentDataType();
            while (null != ancestorComparisonDataType) {
                if (fDataTypeNameToComparisonType.containsKey(ancestorComparisonDataType.getName())) {
                    copyOfcomparisonTypes.add(fDataTypeNameToComparisonType.get(ancestorComparisonDataType.getName()));
                }
                ancestorComparisonDataType = ancestorComparisonDataType.getParentDataType();
            }
        }
        return copyOfcomparisonTypes;
    }

    /**
     * Returns a Map containing the non-null values of the registered determinants for this source
     * @param aSource The source for determinant analysis
     */
    private Map<ComparisonTypeDeterminant, Object> getDeterminantValues(final ComparisonSource aSource) {
        final Map<ComparisonTypeDeterminant, Object> determinantValues = new HashMap<ComparisonTypeDeterminant, Object>();
        for (final ComparisonTypeDeterminant determinant : fComparisonTypeDeterminantRegister) {
            final Object value = determinant.getValue(aSource);
            // Null values are left out rather than stored, so types see a missing key instead of a
            // null value.
            if (value != null) {
                determinantValues.put(determinant, value);
            }
        }
        return determinantValues;
    }

    /**
     * Removes ComparisonTypes which do not satisfy required features from a list of ComparisonTypes
     * return List<ComparisonType>
     */
    private static List<ComparisonType> applyRequiredFeatures(final List<ComparisonType> aListOfAllTypes,
                                                              final Collection<ComparisonTypeFeature> aFeatures) {
        // no requirements progress to compare
        if (aFeatures == null || aFeatures.isEmpty()) {
            // A null or empty feature set means no filtering, and the same list instance is
            // returned.
            return aListOfAllTypes;
        }

        final List<ComparisonType> floatingListOfMatchingTypes = new ArrayList<ComparisonType>();
        for (final ComparisonType aType : aListOfAllTypes) {
            if (hasRequiredFeatures(aType, aFeatures)) {
                floatingListOfMatchingTypes.add(aType);
            }
        }
        return floatingListOfMatchingTypes;
    }

    private static boolean hasRequiredFeatures(final ComparisonType aType,
                                               final Iterable<ComparisonTypeFeature> aFeatures) {
        for (final ComparisonTypeFeature feature : aFeatures) {
            // Every requested feature must be present; one missing feature rejects the type.
            if (!aType.hasFeature(feature)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Moves the text ComparisonType ahead of the basic XML ComparisonType when these
     * are the first two entries of the list
     * @param aTypes List of ComparisonTypes, reordered in place if applicable
     */
    private static void reorderXMLAndTextComparisonTypesIfApplicable(final List<ComparisonType> aTypes) {
        if (aTypes.size() < 2) {
            return;
        }

        final ComparisonType firstType = aTypes.get(0);
        final ComparisonType secondType = aTypes.get(1);

        // Only the top two positions are checked. [XML, Text, Binary] becomes [Text, XML, Binary],
        // while [Binary, XML, Text] is left unchanged.
        if (ComparisonTypeUtils.isBasicXMLComparisonType(firstType) && ComparisonTypeUtils.isTextComparisonType(secondType)) {
            // If the basic XML ComparisonType is ranked ahead of the text one, then swap them
            // as the text one should take precedence.
            aTypes.add(0, aTypes.remove(1));
        }
    }
}
