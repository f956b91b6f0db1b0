/*
 * Writes two small text files, builds the JSON of their comparison through TextMergeWindow.json,
 * and checks the result. The top object must be a "node", and its diffs array must pair left and
 * right lines in order, with an empty side where a line exists on one side only.
 */
package com.mathworks.comparisons.review.json;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mathworks.comparisons.examples.textmerge.TextMergeWindow;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JsonTreeWalkerTest {

    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    @Test
    public void jsonOfTwoTextsListsTheLinesOfBothSides() throws Exception {
        File left = fFolder.newFile("left.txt");
        File right = fFolder.newFile("right.txt");
        Files.writeString(left.toPath(), "one\ntwo\nthree\nfour");
        // Against the left file, "two" and "four" exist only on the left, "FOUR" and "five" exist
        // only on the right, and "one" and "three" match.
        Files.writeString(right.toPath(), "one\nthree\nFOUR\nfive");

        JsonObject json = JsonParser.parseString(TextMergeWindow.json(left, right)).getAsJsonObject();
        assertEquals("node", json.get("type").getAsString());
        List<String> lines = new ArrayList<>();
        for (JsonElement diff : json.getAsJsonArray("diffs")) {
            lines.add(name(diff.getAsJsonObject().getAsJsonObject("left")) + "|"
                    + name(diff.getAsJsonObject().getAsJsonObject("right")));
        }
        // Each entry is "left|right". For example, "two|" is a line removed from the left and
        // "|FOUR" is a line added on the right; a changed case gives two one-sided entries rather
        // than a pair.
        assertEquals(Arrays.asList("one|one", "two|", "three|three", "|FOUR", "four|", "|five"), lines);
    }

    private static String name(JsonObject snippet) {
        // A side with no "name" becomes "", which leaves that half of the "left|right" entry
        // blank.
        return snippet.has("name") ? snippet.get("name").getAsString() : "";
    }
}
