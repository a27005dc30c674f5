/*
 * Hosts one child fragment per sub-channel of the TRSChannel passed in the arguments and switches
 * between them with the TextView tabs inside layout_tab. onCreate builds fragmentList, remapping
 * channel types 20, 21 and 22 to 20051, 20052 and 20053 before TRSViewFactory creates each
 * fragment. onViewCreated wires the tab clicks, adds every child to R.id.content hidden, and shows
 * one of them. selectTab hides the previous child and shows the new one, and selectedIndex carries
 * the choice across saved state. Tab positions index both viewList and fragmentList, so tab i
 * always shows child i, and there must be at least as many fragments as tabs.
 */
package com.calbedor.nxnews.news.fragment.leader;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.library.application.TRSViewFactory;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.nxnews.R;

import java.util.ArrayList;
import java.util.List;

public class NXLeaderNewsFragment extends Fragment {

    /**
     * Argument key whose value must be a Serializable TRSChannel; its getChannelItems become the
     * child fragments.
     */
    public static final String KEY_CHANNEL = "key_channel";
    private List<Fragment> fragmentList = new ArrayList<>();
    public TRSChannel trsChannel;
    private static final String KEY_SELECTED_INDEX = "key_selected_index";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the tab chosen before recreation; -1 if none was saved.
            selectedIndex = savedInstanceState.getInt(KEY_SELECTED_INDEX, -1);
        }
        Bundle bundle = this.getArguments();
        // getArguments is used without a null check, so the fragment must be created with an
        // arguments Bundle.
        if (bundle.containsKey(KEY_CHANNEL)) {
            trsChannel = (TRSChannel) bundle.getSerializable(KEY_CHANNEL);
            if (trsChannel != null) {
                List<TRSChannel> items = trsChannel.getChannelItems();

                for (TRSChannel channel : items) {
                    // Type codes 20, 21 and 22 become 20051, 20052 and 20053 before the factory
                    // sees them; other types pass through unchanged.
                    if (channel.getType().equals("20")) {
                        channel.setType("20051");
                    } else if (channel.getType().equals("21")) {
                        channel.setType("20052");
                    } else if (channel.getType().equals("22")) {
                        channel.setType("20053");
                    }
                    // A child the child FragmentManager restored (tagged with its index) is reused.
                    Fragment fragment = getChildFragmentManager().findFragmentByTag(String.valueOf(fragmentList.size()));
                    if (fragment == null) {
                        fragment = TRSViewFactory.createFragment(getActivity(),channel);
                    }
                    fragmentList.add(fragment);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout that provides layout_tab and the R.id.content container.
        return inflater.inflate(R.layout.fragment_leard_news, container, false);
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab so that onCreate can restore it; -1 is saved if no tab was ever
        // selected.
        outState.putInt(KEY_SELECTED_INDEX,selectedIndex);
    }

    private LinearLayout layout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        layout = (LinearLayout) view.findViewById(R.id.layout_tab);

        // viewList is cleared because onViewCreated runs again when the view is rebuilt on the
        // same instance, and the old tab views are gone.
        viewList.clear();
        int index = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Only TextView children become tabs, and other children use up no index. For example,
            // children TextView, divider and TextView give tabs 0 and 1.
            if (child instanceof TextView){
                viewList.add(child);
                // Copied into a final local so that each click listener keeps its own position.
                final int tabPosition = index++;
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(tabPosition);
                    }
                });
            }
        }
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                // Child fragments survive a recreated view or fragment. Skipping ones already added
                // prevents adding them twice.
                if (!fragment.isAdded()) {
                    // The tag is the fragment's index in fragmentList, which is the key onCreate
                    // looks up after recreation. Each child is added hidden so that selectTab
                    // alone decides which one shows.
                    transaction.add(R.id.content, fragment, String.valueOf(fragmentList.indexOf(fragment)))
                            .hide(fragment);
                }
            }
            // Commits the adds before selectTab opens its own show and hide transaction.
            transaction.commit();
            // -1 means no tab chosen yet, so the first tab opens. When the view is rebuilt on the
            // same instance, or the fragment is recreated, the previously chosen tab returns.
            selectTab(selectedIndex == -1?0:selectedIndex);
        }
    }
    private List<View> viewList = new ArrayList<>();
    /**
     * Index of the shown tab and child, or -1 before the first selection.
     */
    int selectedIndex = -1;
    private void selectTab(int position) {
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment;
        // If a tab was already selected, it is deselected and its child is hidden in the same
        // transaction that shows the new child. Reselecting the current tab hides and then shows
        // the same fragment, so it stays visible.
        if (selectedIndex != -1) {
            viewList.get(selectedIndex).setSelected(false);
            fragment = fragmentList.get(selectedIndex);
            transaction.hide(fragment);
        }
        viewList.get(position).setSelected(true);
        selectedIndex = position;
        fragment = fragmentList.get(position);
        transaction
                .show(fragment);
        transaction.commit();
    }
}
