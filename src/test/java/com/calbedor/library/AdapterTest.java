/*
 * Checks several things about a header-and-footer wrapper around a two-item adapter. Adding null
 * data or re-adding the same header or footer view leaves the count unchanged. Clicking an item
 * row reports the item's position inside the inner adapter. Deleting the header removes one row.
 */
package com.calbedor.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AdapterTest {

    @Test
    public void wrapperIgnoresReAddedViewsAndClicksReportInnerPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonAdapter<String> inner = new CommonAdapter<String>(activity, R.layout.layout_load_more_state_footer) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_title, s);
            }
        };
        inner.addDataAll(Arrays.asList("a", "b"));
        // Adding null must neither throw nor change the two items, because the count of 4 below
        // depends on it.
        inner.addDataAll(null);
        final List<String> clicked = new ArrayList<>();
        inner.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, String s, int position) {
                clicked.add(position + s);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, String s, int position) {
                return false;
            }
        });
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(inner);
        TextView header = new TextView(activity);
        TextView footer = new TextView(activity);
        wrapper.addHeaderView(header);
        // The second add of the same view is expected to be ignored, giving 1 header + 2 items + 1
        // footer = 4.
        wrapper.addHeaderView(header);
        wrapper.addFootView(footer);
        wrapper.addFootView(footer);
        assertEquals(4, wrapper.getItemCount());

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(wrapper);
        activity.setContentView(list);
        // Idling the main looper runs the pending layout, so the RecyclerView creates its rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getChildCount());
        assertEquals(header, list.getChildAt(0));
        // Row 2 of the wrapper is inner position 2 − 1 header = 1, which is "b". The listener
        // therefore records "1b".
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList("1b"), clicked);

        // Deleting the only header leaves 2 items + 1 footer = 3 rows after the next layout.
        wrapper.deleteHeaderView(header);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());
    }
}
