package com.mathworks.comparisons.decorator.impl;

import com.mathworks.comparisons.decorator.actionid.ActionIDHelp;
import com.mathworks.mlservices.MLHelpServices;

import java.awt.event.ActionEvent;

/**
 * Opens the host's help at a topic of the comparison tool's help map.
 */
public class ComparisonHelpAction extends AbstractComparisonAction {

    private final String fTopicID;

    public ComparisonHelpAction(final String topicID) {
        super(ActionIDHelp.getInstance());
        fTopicID = topicID;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        MLHelpServices.cshDisplayTopic(MLHelpServices.getMapfileName("matlab", "matlab_env"), fTopicID);
    }
}
