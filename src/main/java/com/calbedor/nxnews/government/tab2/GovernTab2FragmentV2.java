package com.calbedor.nxnews.government.tab2;

import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;

/**
 * 政务 page 2: the news list of the page url (paged "x.json", "x_1.json", …), every item drawn as one
 * big image. Loading, paging, read marks and opening an item or topic are NXNewsListFragment's.
 */
public class GovernTab2FragmentV2 extends NXNewsListFragment {

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new GovernTab2Adapter(getActivity());
    }
}
