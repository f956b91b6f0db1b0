/*
 * Reads and writes single comparison preferences through the Settings service. Each preference's
 * path list gets a fixed "comparisons" node in front and is walked from the MATLAB VM's settings
 * root, adding any missing node, before a typed Setting is built from the preference's converter
 * and name. If any step throws, a read returns the preference's default value and a write stores
 * nothing. In both cases the exception is logged as a warning rather than thrown.
 */
package com.mathworks.comparisons.prefs;

import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.mvm.MVM;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.services.settings.Setting;
import com.mathworks.services.settings.SettingException;
import com.mathworks.services.settings.SettingLevel;
import com.mathworks.services.settings.SettingPath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

/**
 * A preference storage mechanism that uses the MATLAB Settings Service
 * {@link com.mathworks.services.settings.Setting Setting} framework to
 * persistently store preferences.
 */
public class SettingsPreferenceRetriever implements PreferenceRetriever
{
    /**
     * Top-level node under which every preference path is nested.
     */
    private static final String COMPARISONS_SETTINGS_NODE_NAME = "comparisons";

    public <T> T getValue(final ComparisonPreference<T> preference)
    {
        // Errors are logged and the preference's default value is returned.
        try {
            // Resolving the path may add nodes, so even a read can change the stored settings
            // tree.
            SettingPath setting = getSetting(preference.getPath());
            return new Setting<T>(setting, // root
                                  preference.getConverter(),
                                  preference.getName()).get();
            
        } catch (Exception e) {
            logException(e);
        }
        
        // Reached only after an exception, since a successful get returns inside the try.
        return preference.getDefaultValue();
    }
    
    /**
     * Example: a preference path of ["a", "b"] resolves to comparisons/a/b under the VM's settings
     * root, adding a and b if they are absent.
     */
    private SettingPath getSetting(final List<String> nodes)
            throws SettingException
    {
        SettingPath path = new SettingPath(getSettingsRoot()); // root of new branch
        for (String name : getFullSettingPath(nodes)) {
            // A node is added only when the current level has no child by that name; an existing
            // node is stepped into as it is.
            if (!hasChildWithName(path, name)) {
                path.addNode(name);
            }
            path = new SettingPath(path, name); // adds node to new branch
        }

        return path;
    }

    private SettingPath getSettingsRoot()
    {
        MVM mvm = MvmContext.get();
        return new SettingPath(mvm);
    }

    private List<String> getFullSettingPath(final List<String> nodes)
            throws SettingException
    {
        // The capacity is one larger than the preference's own path, to hold the prefixed node.
        List<String> fullPath = new ArrayList<String>(nodes.size() + 1);
        fullPath.add(COMPARISONS_SETTINGS_NODE_NAME);
        fullPath.addAll(nodes);

        return fullPath;
    }
    
    private static boolean hasChildWithName(final SettingPath path,
                                            final String name)
            throws SettingException
    {
        return Arrays.asList(path.getChildNames()).contains(name);
    }

    private void logException(final Exception e)
    {
        SingletonComparisonLogger.getInstance().log(Level.WARNING, e);        
    }
    
    /**
     * Writes at USER level. A failure is only logged, so the caller gets no signal that the value
     * was not stored.
     */
    public <T> void setValue(final ComparisonPreference<T> preference,
                             final T value)
    {
        try {
            SettingPath setting = getSetting(preference.getPath());
            new Setting<T>(setting, // root
                           preference.getConverter(),
                           preference.getName()
                           )
                    .set(value, SettingLevel.USER);
            
        } catch (Exception e) {
            logException(e);
        }
    }
}
