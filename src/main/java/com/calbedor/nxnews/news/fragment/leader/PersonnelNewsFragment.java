/*
 * Shows personnel news through PersonnelNewsAdapter with a TimeLineDecoration, and acts as that
 * decoration's TimeStringProducer by returning the publish time of the item at a given adapter
 * position.
 */
package com.calbedor.nxnews.news.fragment.leader;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.adapter.leader.PersonnelNewsAdapter;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;
import com.calbedor.nxnews.news.widget.TimeLineDecoration;

public class PersonnelNewsFragment extends NXNewsListFragment implements TimeLineDecoration.TimeStringProducer {
    TimeLineDecoration timeLineDecoration;
    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new PersonnelNewsAdapter(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so that getItemDecoration returns a built decoration
        // whenever the base class asks for it after this point.
        timeLineDecoration = new TimeLineDecoration(getActivity(), getActivity().getResources().getColor(R.color.divider_color), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return timeLineDecoration;
    }

    @Override
    public String getTimeStringByPosition(int position) {
        String time = null;
        // A position outside the adapter's data, such as -1 or the list size, yields null instead
        // of throwing; otherwise the result is the item's getPtime value.
        if (position >= 0 && position < mRecyclerAdapter.getDatas().size()) {
            NXNewsItem newsItem = (NXNewsItem) mRecyclerAdapter.getDatas().get(position);
                    time = newsItem.getPtime();
                }
        return time;
    }

}
