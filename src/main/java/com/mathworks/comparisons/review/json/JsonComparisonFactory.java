/*
 * Turns ComparisonData into a JSON string by picking the comparison type best suited to its
 * sources and handing the data to that type's JsonViewPlugin. A service set rooted in the
 * comparisons temp directory is attached to the data's parameters first and disposed on every exit
 * path.
 */
package com.mathworks.comparisons.review.json;

import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.main.BasicComparisonServiceSet;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.main.ComparisonTool;
import com.mathworks.comparisons.param.parameter.CParameterServiceSet;
import com.mathworks.toolbox.shared.computils.file.ComparisonsTempDirManager;

import java.io.File;
import java.util.Collections;

public class JsonComparisonFactory implements JsonViewPlugin {

    @Override
    public String createJson(ComparisonData data) {
        ComparisonServiceSet comparisonServices = new BasicComparisonServiceSet(new File(ComparisonsTempDirManager.getTempDir()));
        try {
            data.getComparisonParameters().setValue(CParameterServiceSet.getInstance(), comparisonServices);
            // Fewer than two sources cannot be compared, so null is returned instead of JSON.
            if (data.getComparisonSources().size() < 2) {
                return null;
            } else {
                JsonViewPlugin bestView = ComparisonTool.getInstance().getMostSuitableComparisonType(data.getComparisonSources(), Collections.emptySet()).getPlugin(JsonViewPlugin.class);
                // With no plugin for the chosen type, the caller still gets JSON: an object with
                // type "error" and a message listing the sources.
                if (bestView == null) {
                    String sources = data.getComparisonSources().toString();
                    JsonErrorMessage errorMessage = new JsonErrorMessage("No JSON view plugin exists for these comparison sources: " + sources);
                    return errorMessage.getAsString();
                }
                return bestView.createJson(data);
            }
        } finally {
            // Runs after the delegate returns, so the services stay available throughout the
            // chosen plugin's createJson.
            comparisonServices.dispose();
        }
    }
}
