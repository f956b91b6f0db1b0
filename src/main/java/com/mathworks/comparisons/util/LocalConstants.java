/*
 * Shared constants naming resource bundles, resource and icon folders, installation paths and XML
 * parser feature identifiers. MATLAB_ROOT is computed once, when the class initializes, by
 * MatlabRoot.get(). The toolbox folder path is built from it with the platform separator and ends
 * in a trailing separator.
 */
package com.mathworks.comparisons.util;

import java.io.File;

public class LocalConstants {
    public static final String RESOURCE_BUNDLE = "com.mathworks.comparisons.util.resources.RES_comparisons";
    //   *** DEVELOPER_ONLY RESOURCE_BUNDLE_NOTRANSLATION ***
    public static final String RESOURCE_BUNDLE_NOTRANSLATION = "com.mathworks.comparisons.util.resources.RES_comparisons_notranslation";

    public static final String RESOURCE_FOLDER = "com/mathworks/comparisons/util/resources/";

    public static final String ICON_FOLDER = RESOURCE_FOLDER+"icons/";

        public static final String MATLAB_ROOT = MatlabRoot.get();

    // root folder of this module
    public static final String COMPARISONS_TOOLBOX_FOLDER = MATLAB_ROOT+File.separator+"toolbox"+File.separator+"shared"+File.separator+"comparisons"+File.separator;

    public static final String CONTEXT_COMPARISONS = "comparisons";

    // feature for Xerces parser
    public static final String XERCESPARSERFEATURE_LOADEXTERNALDTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

    // SAX features
    public static final String SAX_FEATURE_USE_ENTITY_RESOLVER = "http://xml.org/sax/features/use-entity-resolver2";

    /**
     * These are standard SAX feature identifiers passed to a parser to set its behavior, not
     * locations that are fetched.
     */
    public static final String SAX_FEATURE_EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";

    public static final String SAX_FEATURE_EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";
}
