/*
 * Pins the ordering and equality of OrgItem and TopicItem, which sorting, lookups and contains
 * checks depend on.
 */
package com.pelralio.android.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The equality and order that organization and topic lists rely on. */
public class BeanRulesTest {

    private static OrgItem org(int id, String key, String name) {
        OrgItem org = new OrgItem();
        org.org_id = id;
        org.org_key = key;
        org.org_name = name;
        return org;
    }

    @Test
    public void organizationsSortByKeyThenIdAndAreEqualOnIdAndName() {
        // Keys are compared first, then ids. Key A gives 3 before MAX_VALUE, and key B gives
        // MIN_VALUE before 5, so the id comparison must hold at the int extremes, where a
        // subtraction would overflow.
        List<OrgItem> orgs = new ArrayList<>(Arrays.asList(org(5, "B", "b"), org(Integer.MIN_VALUE, "B", "m"),
                org(3, "A", "x"), org(Integer.MAX_VALUE, "A", "y")));
        Collections.sort(orgs);
        assertEquals(Arrays.asList(3, Integer.MAX_VALUE, Integer.MIN_VALUE, 5),
                Arrays.asList(orgs.get(0).org_id, orgs.get(1).org_id, orgs.get(2).org_id, orgs.get(3).org_id));

        // OrgItem equality and hashCode use only the id and the name. Two null names match each
        // other, but a null name does not match a non-null one.
        assertEquals(org(1, "A", "y"), org(1, "Z", "y"));
        assertEquals(org(1, "A", "y").hashCode(), org(1, "Z", "y").hashCode());
        assertEquals(org(1, "A", null), org(1, "B", null));
        assertNotEquals(org(1, "A", "y"), org(1, "A", "z"));
        assertNotEquals(org(1, "A", null), org(1, "A", "y"));
        assertNotEquals(org(1, "A", "y"), org(2, "A", "y"));
    }

    @Test
    public void topicsAreEqualOnlyWhenAllFourFieldsAre() {
        TopicItem seeded = new TopicItem(1271, "健康养生");
        TopicItem parsed = new TopicItem();
        parsed.id = 1271;
        parsed.name = "健康养生";
        parsed.type = 3;
        parsed.sort = 100;
        // The two-argument constructor must set type 3 and sort 100, since a parsed topic with
        // those values is equal to it.
        assertEquals(seeded, parsed);
        assertEquals(seeded.hashCode(), parsed.hashCode());
        assertTrue(new ArrayList<>(List.of(parsed)).contains(seeded));

        // Changing sort, type or name on its own breaks equality, and so does a different id.
        parsed.sort = 99;
        assertNotEquals(seeded, parsed);
        parsed.sort = 100;
        parsed.type = 1;
        assertNotEquals(seeded, parsed);
        parsed.type = 3;
        parsed.name = null;
        assertNotEquals(seeded, parsed);
        assertFalse(new TopicItem(1272, "健康养生").equals(seeded));
    }
}
