/*
 * Builds a HeaderListAdapter from two ArrayAdapters, each followed by a plain view. It checks how
 * positions, items, view types and change notices map through these pieces, including a view
 * switched inactive and back again.
 */
package com.pelralio.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Positions, view types and inactive pieces of the merged list adapter. */
@RunWith(RobolectricTestRunner.class)
public class HeaderListAdapterTest {

    @Test
    public void piecesFollowEachOtherAndInactiveViewsTakeNoPosition() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayAdapter<String> first = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        first.addAll("a", "b");
        ArrayAdapter<String> second = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        second.add("c");
        View header = new View(context);
        View footer = new View(context);
        // The order of adding sets the positions: a and b at 0 and 1, the header at 2, c at 3 and
        // the footer at 4.
        HeaderListAdapter adapter = new HeaderListAdapter();
        adapter.addAdapter(first);
        adapter.addView(header);
        adapter.addAdapter(second);
        adapter.addView(footer);
        // A one-element array lets the anonymous observer count its onChanged calls.
        int[] changes = new int[1];
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        assertEquals(5, adapter.getCount());
        assertEquals("b", adapter.getItem(1));
        // A plain view has no item, so position 2 gives null.
        assertNull(adapter.getItem(2));
        assertEquals("c", adapter.getItem(3));
        assertSame(header, adapter.getView(2, null, null));
        assertEquals(3, adapter.getViewTypeCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(3));
        // Each ArrayAdapter's type gets its own number, 0 for the first and 1 for the second.
        // Plain views report IGNORE_ITEM_VIEW_TYPE, so a ListView never recycles them.
        assertEquals(Adapter.IGNORE_ITEM_VIEW_TYPE, adapter.getItemViewType(4));

        adapter.setActive(header, false);
        // The inactive header takes no position: c moves to 2 and the footer to 3.
        assertEquals(4, adapter.getCount());
        assertEquals("c", adapter.getItem(2));
        assertSame(footer, adapter.getView(3, null, null));
        second.add("d");
        assertEquals(5, adapter.getCount());
        assertEquals("d", adapter.getItem(3));
        // A change inside an inner adapter reaches the merged count and positions. The observer
        // has heard at least two changes: the deactivation and the add.
        assertTrue(changes[0] >= 2);
        adapter.setActive(header, true);
        assertSame(header, adapter.getView(2, null, null));
    }
}
