/*
 * Round-trips filter definitions through XMLFilterSerializer. The write helper turns a collection
 * into UTF-8 XML text in memory, and read parses that text back into a list in the order written.
 * One test writes two AND definitions, one of them holding a NOT over a side-restricted string
 * match with XML special characters. It then checks the names, equality, arguments and ids read
 * back, and that writing what was read gives identical XML. The other test expects a
 * SerializationException when the top-level definition is a NOT.
 */
package com.mathworks.comparisons.filter.definitions.serialization;

import com.mathworks.comparisons.filter.definitions.AlwaysIncludeFilterDefinition;
import com.mathworks.comparisons.filter.definitions.AndFilterDefinition;
import com.mathworks.comparisons.filter.definitions.ChangedDifferenceFilterDefinition;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.NotFilterDefinition;
import com.mathworks.comparisons.filter.definitions.string.StringContainsFilterDefinition;
import com.mathworks.comparisons.filter.definitions.string.StringSideFilterDefinition;
import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.util.Side;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class XMLFilterSerializerTest {

    /**
     * The comparison type description is set on the builder before build, and this one serializer
     * is shared by write and read.
     */
    private final FilterDefinitionSerializer fSerializer =
            new XMLFilterSerializer.Builder().setComparisonTypeDescription("Text comparison").build();

    private String write(Collection<FilterDefinition> filters) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        fSerializer.serialize(out, filters);
        return out.toString(UTF_8);
    }

    private List<FilterDefinition> read(String xml) {
        return new ArrayList<>(fSerializer.deserialize(new ByteArrayInputStream(xml.getBytes(UTF_8))));
    }

    @Test
    public void userFiltersAreReadBackEqual() {
        // The match string holds <, & and quotes, which XML must escape; the later assertion
        // checks the reader restores the exact characters.
        AndFilterDefinition and = new AndFilterDefinition(List.of(new ChangedDifferenceFilterDefinition(),
                new NotFilterDefinition(new StringSideFilterDefinition(new StringContainsFilterDefinition("a < b & 'c'"), Side.LEFT))));
        // This AND is built with a display name and an id besides its argument list; only the name
        // is expected to survive the round trip.
        AndFilterDefinition renamed = new AndFilterDefinition(List.of(new AlwaysIncludeFilterDefinition()), "Mine only", "mine");
        String xml = write(List.of(and, renamed));
        // The changed-difference definition appears in the XML as HasChangesFilter, and the
        // document contains an ExportedFilters element.
        assertTrue(xml.contains("<ExportedFilters") && xml.contains("Mine only") && xml.contains("HasChangesFilter"));

        List<FilterDefinition> back = read(xml);
        assertEquals(List.of(and.getName(), "Mine only"), List.of(back.get(0).getName(), back.get(1).getName()));
        assertEquals(and, back.get(0));
        assertEquals(and.getArguments(), ((AndFilterDefinition) back.get(0)).getArguments());
        // Reaches the second argument of the AND read back, which is the NOT, and then the side
        // filter it wraps; this relies on arguments coming back in the order given.
        StringSideFilterDefinition side = (StringSideFilterDefinition) ((NotFilterDefinition)
                ((AndFilterDefinition) back.get(0)).getArguments().toArray(new FilterDefinition[0])[1]).getArgument();
        assertEquals("a < b & 'c'", side.getStringMatcher().getStringToMatch());
        assertEquals(Side.LEFT, side.getSide());
        // a renamed AND gets a new id of its own
        assertNotEquals("mine", back.get(1).getID());
        assertNotEquals("AND", back.get(1).getID());
        // writing what was read gives the same XML again
        assertEquals(xml, write(back));
    }

    @Test(expected = SerializationException.class)
    public void aTopLevelFilterOtherThanAndIsRefused() {
        // The write-then-read round trip must throw SerializationException because the only
        // top-level definition is a NOT rather than an AND.
        read(write(List.of(new NotFilterDefinition(new ChangedDifferenceFilterDefinition()))));
    }
}
