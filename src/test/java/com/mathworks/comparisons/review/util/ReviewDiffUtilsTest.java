/*
 * Checks the review helpers on two temporary text files. For different files, the identity check
 * is false and a full comparison run through DoDiffAndReturnWaiter returns error JSON. For
 * identical files, the identity check is true and the fixed identical report carries the
 * identical-files message.
 */
package com.mathworks.comparisons.review.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mathworks.comparisons.review.DoDiffAndReturnWaiter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReviewDiffUtilsTest {

    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    private File file(String name, String text) throws Exception {
        File file = fFolder.newFile(name);
        // Writes the text as UTF-8 bytes so both files' contents compare byte for byte.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void twoDifferentFilesGiveTheJsonOfTheirComparison() throws Throwable {
        File left = file("left.txt", "a\nb\n");
        File right = file("right.txt", "a\nc\nd\n");
        // getComparisonDataFromFiles wraps the two files as comparison sources, and the identity
        // check on them is false because the contents differ.
        assertFalse(IdenticalComparisonUtils.areFilesIdentical(
                ReviewDiffUtils.getComparisonDataFromFiles(Arrays.asList(left, right)).getComparisonSources()));

        DoDiffAndReturnWaiter waiter = new DoDiffAndReturnWaiter(left.getPath(), right.getPath());
        // Runs the comparison, then reads its result; isFinished is checked afterwards to confirm
        // the waiter completed.
        waiter.startComparison();
        JsonObject json = JsonParser.parseString(waiter.getComparisonResult()).getAsJsonObject();
        // No comparison type of this build offers a JSON view, so the answer is the error JSON.
        assertEquals("error", json.get("type").getAsString());
        // Only the start of the message is checked, so text after "No JSON view plugin exists" may
        // vary.
        assertTrue(json.get("message").getAsString().startsWith("No JSON view plugin exists"));
        assertTrue(waiter.isFinished());
    }

    @Test
    public void twoIdenticalFilesGiveTheIdenticalFilesReport() throws Exception {
        File left = file("left.txt", "same\n");
        File right = file("right.txt", "same\n");
        // The same byte content on both sides makes the identity check true.
        assertTrue(IdenticalComparisonUtils.areFilesIdentical(
                ReviewDiffUtils.getComparisonDataFromFiles(Arrays.asList(left, right)).getComparisonSources()));

        // The identical report is a ready-made JSON string; its first diff's left side carries the
        // message as its "name".
        JsonObject diff = JsonParser.parseString(IdenticalComparisonUtils.getIdenticalResultReport())
                .getAsJsonObject().getAsJsonArray("diffs").get(0).getAsJsonObject();
        assertEquals("These files are identical", diff.getAsJsonObject("left").get("name").getAsString());
    }
}
