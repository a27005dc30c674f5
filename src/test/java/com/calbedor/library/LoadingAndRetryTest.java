/*
 * Tests two UI pieces. One is a fragment whose base class swaps its content for retry and empty
 * views. The other is a circular progress view that calls an end listener after its duration. The
 * main looper's clock is advanced by hand, so the ring's timing runs inside the test.
 */
package com.calbedor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.calbedor.library.retry.base.BaseFragment;
import com.calbedor.library.view.CircleProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LoadingAndRetryTest {
    /**
     * Supplies only a layout and counts retry calls, so the test can see that the retry button
     * reaches retry.
     */
    public static class ListFragment extends BaseFragment {
        int retries;

        @Override
        protected int getLayoutID() {
            return R.layout.layout_load_more_state_footer;
        }

        @Override
        protected void retry() {
            retries++;
        }
    }

    @Test
    public void fragmentViewShowsRetryAndEmptyStates() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListFragment fragment = new ListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        // tv_title belongs to the supplied layout, so its visibility shows whether the content is
        // displayed.
        View content = root.findViewById(R.id.tv_title);
        assertEquals(View.VISIBLE, content.getVisibility());

        fragment.showRetry();
        // showRetry is expected to hide the content and show the retry button.
        assertEquals(View.GONE, content.getVisibility());
        View retry = root.findViewById(R.id.id_btn_retry);
        assertTrue(retry.isShown());
        retry.performClick();
        assertEquals(1, fragment.retries);

        fragment.showEmpty("没有评论");
        TextView empty = root.findViewById(R.id.id_tv_empty);
        assertTrue(empty.isShown());
        assertEquals("没有评论", empty.getText().toString());
    }

    @Test
    public void ringCallsEndListenerOnlyWhenNotStopped() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final int[] ends = {0};
        CircleProgressBar ring = new CircleProgressBar(activity);
        ring.setOnEndListener(() -> ends[0]++);
        // With a 500 ms duration, 600 ms of looper time is enough for one run to end and call the
        // listener once.
        ring.setDuration(500);
        ring.start();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertEquals(1, ends[0]);

        ring.start();
        // Stopping before the duration runs out must keep the listener silent, so the count stays
        // at 1.
        ring.stop();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertEquals(1, ends[0]);
    }
}
