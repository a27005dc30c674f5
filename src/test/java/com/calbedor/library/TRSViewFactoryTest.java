/*
 * Tests how the view factory maps type codes to classes. Code 1001 from the bundled map starts the
 * named activity. A map read from a raw resource named type_fragment_map decides which fragment
 * class is created for a channel. That fragment must receive the channel in its arguments and take
 * its url.
 */
package com.calbedor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.support.v4.app.Fragment;

import com.calbedor.library.application.TRSViewFactory;
import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.type.TRSChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class TRSViewFactoryTest {
    /**
     * An empty subclass whose name goes into the supplied map, so the created fragment's type
     * shows that map was used.
     */
    public static class ExtFragment extends TRSFragment {
    }

    /** The app's resources plus a raw "type_fragment_map" (the ext map) with the given JSON. */
    private static Context withExtFragmentMap(final Application app, final String json) {
        final Resources r = app.getResources();
        // Resolves the name type_fragment_map to one fixed id and serves the JSON for that same
        // id. Every other name and id goes to the app's own resources.
        final Resources res = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                return "type_fragment_map".equals(name) ? 0x7f7f0001 : r.getIdentifier(name, type, pkg);
            }

            @Override
            public InputStream openRawResource(int id) {
                return id == 0x7f7f0001 ? new ByteArrayInputStream(json.getBytes()) : r.openRawResource(id);
            }
        };
        // Only getResources is overridden, so code given this context sees the extra resource
        // while everything else comes from the application.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
    }

    @Test
    public void showActivityStartsTheClassOfTheBaseMap() {
        Application app = RuntimeEnvironment.getApplication();
        // The started intent is read back from the shadow application rather than from a real
        // launch.
        TRSViewFactory.showActivity(app, "1001");
        assertEquals("com.calbedor.nxnews.common.activity.MainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void extMapOverridesBaseAndFragmentGetsChannelArgs() {
        Application app = RuntimeEnvironment.getApplication();
        Context ctx = withExtFragmentMap(app, "{\"2004\":\"" + ExtFragment.class.getName() + "\"}");
        // initialize must run with the wrapped context before createFragment, so that the supplied
        // map is read.
        TRSViewFactory.initialize(ctx);
        TRSChannel channel = new TRSChannel();
        channel.setType("2004");
        channel.setUrl("http://app.portal.example/list/index.json");

        Fragment f = TRSViewFactory.createFragment(ctx, channel);

        assertTrue(f instanceof ExtFragment);
        // Both argument keys must hold the very same channel object, and the fragment's url must
        // equal the channel's url.
        assertSame(channel, f.getArguments().getSerializable("channel"));
        assertSame(channel, f.getArguments().getSerializable("key_channel"));
        assertEquals(channel.getUrl(), ((TRSFragment) f).getUrl());
    }
}
