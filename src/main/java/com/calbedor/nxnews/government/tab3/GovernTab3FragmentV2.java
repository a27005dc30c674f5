package com.calbedor.nxnews.government.tab3;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.R;

public class GovernTab3FragmentV2 extends TRSFragment implements View.OnClickListener {

    TRSFragment fragment_offical;
    TRSFragment fragment_folk;

    TextView tv_official;
    TextView tv_folk;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Two instances of the same list screen; they differ only by the isOfficial query value, 1
        // for official and 2 for folk. The URL is an argument, so a restored child keeps it.
        fragment_offical = new NewMediaListFragment();
        fragment_folk = new NewMediaListFragment();

        Bundle folk = new Bundle();
        folk.putString(EXTRA_URL, "http://app.media-hub.example/zyzx/wx/navigation/?userId=admin&isOfficial=2");
        fragment_folk.setArguments(folk);
        Bundle offical = new Bundle();
        offical.putString(EXTRA_URL, "http://app.media-hub.example/zyzx/wx/navigation/?userId=admin&isOfficial=1");
        fragment_offical.setArguments(offical);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_fragment_more_media;
    }

    @Override
    protected void initView(View view) {

        tv_official = (TextView) view.findViewById(R.id.tv_official);
        tv_folk = (TextView) view.findViewById(R.id.tv_folk);
        tv_folk.setOnClickListener(this);
        tv_official.setOnClickListener(this);
        // The official tab starts selected, matching the folk list being hidden below.
        tv_official.setSelected(true);

        // Both children are added once and then toggled with hide/show, so each keeps its loaded
        // list and views across tab switches.
        // Children restored on recreation are reused, official shown, and no second pair is added.
        if (getChildFragmentManager().findFragmentByTag("official") != null) {
            fragment_offical = (TRSFragment) getChildFragmentManager().findFragmentByTag("official");
            fragment_folk = (TRSFragment) getChildFragmentManager().findFragmentByTag("folk");
            getChildFragmentManager().beginTransaction().show(fragment_offical).hide(fragment_folk).commit();
            return;
        }
        getChildFragmentManager().beginTransaction()
                .add(R.id.content, fragment_offical, "official")
                .add(R.id.content, fragment_folk, "folk")
                .hide(fragment_folk)
                .commit();

    }

    @Override
    public void onClick(View v) {
        v.setSelected(true);
        // Any clicked view other than tv_official is treated as the folk tab.
        if (v == tv_official) {
            tv_folk.setSelected(false);
            getChildFragmentManager().beginTransaction()
                    .hide(fragment_folk)
                    .show(fragment_offical)
                    .commit();
        } else {
            tv_official.setSelected(false);
            getChildFragmentManager().beginTransaction()
                    .hide(fragment_offical)
                    .show(fragment_folk)
                    .commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells GovernTab3Fragment to reload, picking up subscriptions changed on this screen.
        RxBus.getDefault().post(new GovernTab3Fragment.MediaUpdateEvent());
    }
}
