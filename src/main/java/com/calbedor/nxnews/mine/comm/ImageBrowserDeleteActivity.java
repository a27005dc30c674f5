/*
 * Shows the images in a pager, opening at the one whose url equals the initial-source extra.
 * Tapping delete removes the image on screen, and the screen closes once the list is empty. finish
 * posts the remaining urls on the RxBus once, before the activity closes. The pager's adapter
 * reads the same list, and every page is rebuilt after a removal, so the pages match the shortened
 * list.
 */
package com.calbedor.nxnews.mine.comm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.calbedor.library.imageloader.TRSImageLoaderUtil;
import com.calbedor.library.imageloader.type.TRSImg;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.type.TRSImage;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.base.NXBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the pictures picked for a news tip, starting at the tapped one, and lets the user
 * delete the one on screen. On leaving, the paths that are left go back to WriteNewsFragment as
 * an OnImgProcessedByBrowser event. Extras as in TRSImageBrowserActivity.
 */
public class ImageBrowserDeleteActivity extends NXBaseActivity {

    /**
     * Intent extra keys: the parcelable TRSImage list, the title text, and the url of the image to
     * open first.
     */
    public static String IMAGE_BROWSER_LIST = "ImageBrowserList";
    public static String IMAGE_BROWSER_TITLE = "ImageBrowserTitle";
    public static String IMAGE_BROWSER_INIT_SRC = "ImageBrowserInitSrc";

    private List<TRSImage> mList;
    private ViewPager mViewPager;
    private TextView mPageIndex;
    /**
     * Set on the first finish, so the result event is posted once even if finish is called again.
     */
    private boolean mResultPosted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser_delete);

        Intent intent = getIntent();
        mList = intent.getParcelableArrayListExtra(IMAGE_BROWSER_LIST);
        if (mList == null) {
            mList = new ArrayList<>();
        }
        ((TextView) findViewById(R.id.tv_browser_title)).setText(intent.getStringExtra(IMAGE_BROWSER_TITLE));
        String initSrc = intent.getStringExtra(IMAGE_BROWSER_INIT_SRC);
        int initIndex = 0;
        // No match, or an empty initial url, opens the first image.
        for (int i = 0; i < mList.size(); i++) {
            if (!TextUtils.isEmpty(initSrc) && initSrc.equals(mList.get(i).url)) {
                initIndex = i;
                break;
            }
        }

        mPageIndex = (TextView) findViewById(R.id.tv_page_index);
        mViewPager = (ViewPager) findViewById(R.id.vp_images);
        mViewPager.setAdapter(new ImagesAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageIndex();
            }
        });
        // Called directly because onPageSelected does not fire when the item is already current,
        // as with index 0.
        mViewPager.setCurrentItem(initIndex, false);
        showPageIndex();

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_delete_image).setOnClickListener(v -> deleteCurrent());
    }

    private void showPageIndex() {
        // The second of five images reads "2/5"; an empty list shows nothing.
        mPageIndex.setText(mList.isEmpty() ? "" : (mViewPager.getCurrentItem() + 1) + "/" + mList.size());
    }

    /**
     * Removes the picture on screen; when none is left the browser closes.
     */
    private void deleteCurrent() {
        if (mList.isEmpty()) {
            return;
        }
        // The pager keeps its index, so the next image moves into view, or the previous one when
        // the last image was removed.
        mList.remove(mViewPager.getCurrentItem());
        if (mList.isEmpty()) {
            // Closing with nothing left still posts an empty path list.
            finish();
            return;
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        showPageIndex();
    }

    @Override
    public void finish() {
        if (!mResultPosted) {
            mResultPosted = true;
            List<String> paths = new ArrayList<>();
            for (TRSImage image : mList) {
                paths.add(image.url);
            }
            RxBus.getDefault().post(new WriteNewsFragment.OnImgProcessedByBrowser(paths));
        }
        super.finish();
    }

    private class ImagesAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(ImageBrowserDeleteActivity.this);
            photoView.enable();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            TRSImg img = new TRSImg.Builder().url(mList.get(position).url)
                    .placeHolder(R.drawable.img_default)
                    .imgView(photoView)
                    .build();
            TRSImageLoaderUtil.getInstance().loadImage(ImageBrowserDeleteActivity.this, img);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * Answering POSITION_NONE for every page makes notifyDataSetChanged destroy and re-create
         * them all. Without it, pages would keep images at their old positions.
         */
        @Override
        public int getItemPosition(Object object) {
            // pages are rebuilt after a deletion
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself as the page key.
            return view == object;
        }
    }
}
