/*
 * Wraps a RecyclerView adapter and adds a header holding an image banner of news items with a
 * title line. topicList is handed to the banner once, so addTopic and clearTopic change it in
 * place and notify the banner. This wrapper is the banner's page listener, and each page selection
 * shows that item's title. BannerItemHolder instances get the click listener from mListener.
 */
package com.calbedor.library.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.calbedor.library.R;
import com.calbedor.library.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.AppUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TRSBannerWrapper extends HeaderAndFooterWrapper implements ViewPager.OnPageChangeListener {
    public View bannerLayout;
    public ConvenientBanner banner;
    CirclePageIndicator pageIndicator;
    /**
     * The banner holds a reference to this same list, so it must be mutated in place, never
     * reassigned.
     */
    List<TRSNewsItem> topicList = new ArrayList<>();
    public TextView tv_title;
    private Context mContext;
    private TRSTopicWrapper.OnTopicClickListener mListener;

    public TRSBannerWrapper(Context ctx, RecyclerView.Adapter adapter, boolean canAutoScroll) {
        super(adapter);
        this.mContext = ctx;
        this.bannerLayout = LayoutInflater.from(ctx).inflate(R.layout.layout_banner, null);
        this.banner = (ConvenientBanner) this.bannerLayout.findViewById(R.id.convenientBanner);
        this.tv_title = (TextView) this.bannerLayout.findViewById(R.id.tv_title);
        // Height keeps a 1080:640 ratio to screen width, with integer division; for example, 720
        // px wide gives 640*720/1080 = 426 px.
        int height = (640 * ctx.getResources().getDisplayMetrics().widthPixels) / 1080;
        this.bannerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        this.banner.setPages(new CBViewHolderCreator<BannerItemHolder>() {
            public BannerItemHolder createHolder() {
                // Each holder captures mListener when it is created, so a listener set later
                // reaches only holders created after that.
                return new BannerItemHolder(TRSBannerWrapper.this.mListener);
            }
        }, this.topicList);
        this.banner.setOnPageChangeListener(this);
        if (canAutoScroll) {
            // Auto-scroll turns pages every 2000 ms.
            this.banner.startTurning(2000);
        }
        this.banner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        // The banner's indicator container is private, so its height is set via reflection
        try {
            // If the field is missing or inaccessible, the exception is printed and the indicator
            // keeps its default height.
            Field f = this.banner.getClass().getDeclaredField("loPageTurningPoint");
            f.setAccessible(true);
            View view = (View) f.get(this.banner);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The indicator row is 15 dp tall, converted to pixels for the current density.
            params.height = AppUtil.dip2px(ctx, 15.0f);
            view.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onPageSelected(0);
        addHeaderView(this.bannerLayout);
    }

    /**
     * Header add and delete use the same view instance, so the banner can be hidden and shown
     * again without rebuilding it.
     */
    public void addTopicView() {
        addHeaderView(this.bannerLayout);
    }

    public void deleteTopicView() {
        deleteHeaderView(this.bannerLayout);
    }

    /**
     * The list is raw, and its elements must be TRSNewsItem, or page selection and holder binding
     * fail with ClassCastException.
     */
    public void addTopic(List topics) {
        this.topicList.addAll(topics);
        this.banner.notifyDataSetChanged();
    }

    public void clearTopic() {
        this.topicList.clear();
        this.banner.notifyDataSetChanged();
    }

    public void setTopicClickListener(TRSTopicWrapper.OnTopicClickListener l) {
        this.mListener = l;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        // The bounds check skips positions outside the list, such as selecting page 0 while it is
        // still empty.
        if (position >= 0 && position < this.topicList.size()) {
            this.tv_title.setText(this.topicList.get(position).getTitle());
        }
    }

    public void onPageScrollStateChanged(int state) {
    }
}
