// Stand-in for the host's help services: help map files live under <docroot>/<product>/<map name>.map,
// docroot being the system property comparisons.docroot (default "help" in the working folder). No
// help browser is part of this build: a topic is shown as a message naming it and its map file.
package com.mathworks.mlservices;

import java.io.File;
import javax.swing.JOptionPane;

public final class MLHelpServices {
    private MLHelpServices() {
    }

    public static String getMapfileName(String product, String mapName) {
        final File docroot = new File(System.getProperty("comparisons.docroot", "help"));
        return new File(new File(docroot, product), mapName + ".map").getPath();
    }

    public static void cshDisplayTopic(String mapFile, String topicId) {
        JOptionPane.showMessageDialog(null, "No help browser is installed to show the topic " + topicId
                + " of " + mapFile + ".", "Help", JOptionPane.INFORMATION_MESSAGE);
    }
}
