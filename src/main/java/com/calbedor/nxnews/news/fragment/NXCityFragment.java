/*
 * Adds a tappable city header above the inherited news list: initView inflates it and registers it
 * with the header wrapper, onCreate shows the channel title in it, and a tap posts a
 * ShowCitySelectEvent on the RxBus.
 */
package com.calbedor.nxnews.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.event.ShowCitySelectEvent;

public class NXCityFragment extends NXNewsListFragment {

    private View headView;
    private TextView tv_city;

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // The header is inflated against the RecyclerView so it gets matching layout params, but
        // attachToRoot is false because the header wrapper adds it, not the RecyclerView.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_city_head, mRecyclerView, false);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCity();
            }
        });
        tv_city = (TextView) headView.findViewById(R.id.tv_city);
        getHeaderAndFooterWarpper().addHeaderView(headView);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This line needs tv_city to have been assigned by initView before it runs. If it has not,
        // this line throws a NullPointerException.
        tv_city.setText(mChannel.getTitle());

    }

    private void selectCity(){
        RxBus.getDefault().post(new ShowCitySelectEvent());
    }
}
