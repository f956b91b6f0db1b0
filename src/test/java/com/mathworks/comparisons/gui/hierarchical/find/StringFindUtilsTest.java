/*
 * Tests StringFindUtils matching with StringFindCriteria, whose two flags the tests use as match
 * case and whole word, in that order.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringFindUtilsTest {

    @Test
    public void matchCaseDecidesWhetherLetterCaseCounts() {
        assertTrue(StringFindUtils.isMatchFoundInString("Hello World", new StringFindCriteria("world", false, false)));
        assertFalse(StringFindUtils.isMatchFoundInString("Hello World", new StringFindCriteria("world", true, false)));
    }

    @Test
    public void wholeWordSkipsMatchesInsideLongerWords() {
        StringFindCriteria wholeWord = new StringFindCriteria("cat", false, true);
        // In "concatenate cat_x cat." the whole-word match is the last cat, at index 18; the cat
        // inside concatenate and the one joined to _x are skipped.
        assertEquals(18, StringFindUtils.indexOfMatch("concatenate cat_x cat.", wholeWord, 0));
        // An empty search string finds no match, even in an empty text.
        assertFalse(StringFindUtils.isMatchFoundInString("", new StringFindCriteria("", false, false)));
    }
}
