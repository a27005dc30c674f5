/*
 * Binds each Area to a row of layout_item_area by writing its DISTRICTNAME into tv_title.
 */
package com.calbedor.nxnews.news.adapter.politics;

import android.content.Context;

import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.bean.Area;

public class AreaListAdapter extends CommonAdapter<Area> {


    public AreaListAdapter(Context context) {
        super(context, R.layout.layout_item_area);
    }

    @Override
    protected void convert(ViewHolder holder, Area largeArea, int position) {
        // Area starts DISTRICTNAME as an empty string, so a row shows blank text unless a name was
        // set.
        holder.setText(R.id.tv_title,largeArea.getDISTRICTNAME());
    }


}
