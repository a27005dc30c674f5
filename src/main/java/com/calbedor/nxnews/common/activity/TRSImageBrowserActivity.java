/*
 * Shows a swipeable full-screen gallery of news images, with a title, description, page counter,
 * top bar and comment bar over each image. onCreate reads the image list and article data from the
 * launching Intent. When an atlas URL is given, loadFromNetWork fetches the page and replaces the
 * list; otherwise loadFromLocal uses the list as passed. Both paths end in loadFromLocal, which on
 * its first successful call builds the pager and the download-result bus subscription. Tapping an
 * image toggles the overlay bars through trigger, and an optional trailing recommendation page
 * hides them automatically. onDestroy drops the bus subscription and stops the WMRecordUploadUtil
 * record.
 */
package com.calbedor.nxnews.common.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.calbedor.library.download.DownloadFinishEvent;
import com.calbedor.library.download.DownloadTask;
import com.calbedor.library.imageloader.TRSImageLoaderUtil;
import com.calbedor.library.imageloader.type.TRSImg;
import com.calbedor.library.retry.LoadingAndRetryManager;
import com.calbedor.library.retry.OnLoadingAndRetryListener;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.type.TRSImage;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.library.view.StatusBarCompat;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.base.NXBaseActivity;
import com.calbedor.nxnews.common.bean.NXAtlasPage;
import com.calbedor.nxnews.common.recorde.base.RecordManager;
import com.calbedor.nxnews.common.recorde.base.event.ReadNewsEvent;
import com.calbedor.nxnews.common.recorde.impl.wm.WMRecordUploadUtil;
import com.calbedor.nxnews.common.view.RecommendAtlasView;
import com.calbedor.nxnews.news.comment.CommentView;
import com.calbedor.tasdk.entity.ObjectType;
import com.calbedor.tasdk.entity.TRSOperationInfo;

import java.io.File;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TRSImageBrowserActivity extends NXBaseActivity {

    /**
     * Intent extra keys. The caller passes the images under IMAGE_BROWSER_LIST and may choose the
     * starting image by its url under IMAGE_BROWSER_INIT_SRC; a non-empty IMAGE_BROWSER_ATLAS_URL
     * makes onCreate fetch the list from the network instead.
     */
    public static String IMAGE_BROWSER_LIST = "ImageBrowserList";
    public static String IMAGE_BROWSER_TITLE = "ImageBrowserTitle";
    public static String IMAGE_BROWSER_ID = "ImageBrowserID";
    public static String IMAGE_BROWSER_CHANNELID = "ImageBrowserChannelID";
    public static String IMAGE_BROWSER_INIT_SRC = "ImageBrowserInitSrc";
    public static String IMAGE_BROWSER_SHARE_URL = "ImageBrowserUrl";
    public static String IMAGE_BROWSER_ATLAS_URL = "ImageBrowserAtlasUrl";
    public static String KEY_SIMPLE_NEWS = "key_simple_news";

    private List<TRSImage> mList;
    private ViewPager mViewPager;
    private TextView mImgTitle;
    private TextView mImgDescription;
    private LinearLayout mLayoutDescription;
    private TextView mPageIndex;
    private RelativeLayout mTopBar;
    private CommentView mCommentView;

    /**
     * Index into mList of the image the comment bar describes; selecting the recommendation page
     * leaves it unchanged, so it keeps pointing at the last real image.
     */
    private int mCurrentIndex;

    /**
     * True while the overlay bars are hidden; only trigger writes it.
     */
    private boolean isLightOff = false;
    /**
     * Starting page, left at 0 when no init source is given or none of the urls matches it.
     */
    private int initIndex = 0;
    private String mTitle;
    private String mShareURL;
    private ImageBrowserAdapter imageBrowserAdapter;
    private TRSOperationInfo mOperationInfo;
    private boolean simpleNews = false;
    /**
     * Adds one extra page after the last image; only the network path sets it.
     */
    private boolean hasRecommendAtlas = false;
    /**
     * This screen's own bus subscription; register() sets it and onDestroy() unsubscribes it.
     */
    private Subscription subscribe;

    LoadingAndRetryManager mLoadingAndRetryManager;
    String mAtlasUrl = "";

    /**
     * Set after the first call to loadFromLocal that finds images; later calls only refresh the
     * adapter instead of binding views and subscribing again.
     */
    private boolean haveInit = false;
    List<NXAtlasPage.ResponseBean.RecommendImageItem> mRecommendImageList;


    private String mId = "";
    private String mChannelId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_browser);

        // Must exist before either load path runs, since both begin with showLoading.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(this, new TRSImageBrowserOnLoadingAndRetryListener());

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.common_tv_dark), 0);

        Intent intent = getIntent();
        simpleNews = intent.getBooleanExtra(KEY_SIMPLE_NEWS, false);
        mList = intent.getParcelableArrayListExtra(IMAGE_BROWSER_LIST);
        mTitle = intent.getStringExtra(IMAGE_BROWSER_TITLE);
        mShareURL = intent.getStringExtra(IMAGE_BROWSER_SHARE_URL);
        mAtlasUrl = intent.getStringExtra(IMAGE_BROWSER_ATLAS_URL);
        String initSrc = intent.getStringExtra(IMAGE_BROWSER_INIT_SRC);

        mId = intent.getStringExtra(IMAGE_BROWSER_ID);
        mChannelId= intent.getStringExtra(IMAGE_BROWSER_CHANNELID);

        // Matches the init source against each image url to pick the start page; e.g. a match on
        // the third image sets initIndex and mCurrentIndex to 2. The search runs on the Intent
        // list even when a network list later replaces it.
        if (!TextUtils.isEmpty(initSrc)) {
            for (int i = 0; i < mList.size(); i++) {
                TRSImage img = mList.get(i);

                if (initSrc.equals(img.url)) {
                    initIndex = i;
                    mCurrentIndex = i;
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(mAtlasUrl)) {
            loadFromNetWork();
        } else {
            loadFromLocal();
        }

        // Runs whatever the load outcome, so the read is recorded even if loading fails.
        recordEvent();
    }

    /**
     * Skipped for simple news; otherwise builds a news item from the Intent id, channel id and
     * title for the two record calls.
     */
    private void recordEvent() {
        if(!simpleNews){
            TRSNewsItem item =  new TRSNewsItem();
            item.setId(mId);
            item.setChannelId(mChannelId);
            item.setTitle(mTitle);

            // 维盟操作记录相关
            WMRecordUploadUtil.startRecordWMNews(item,WMRecordUploadUtil.ActionType.ReadType,WMRecordUploadUtil.PageType.DetailPageType, ObjectType.PictureType);
           // 记录事件
            RecordManager.recordEvent(new ReadNewsEvent());
        }
    }

    /**
     * Fetches on an IO thread and delivers on the main thread. A successful page replaces the
     * share URL, image list and recommendation data, then goes to loadFromLocal, which decides
     * between the empty and content views. An unsuccessful page or an error shows the retry view,
     * whose button calls this method again.
     */
    private void loadFromNetWork() {

        mLoadingAndRetryManager.showLoading();

        TRSHttpUtil.getInstance().loadData(mAtlasUrl, NXAtlasPage.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NXAtlasPage>() {
                               @Override
                               public void call(NXAtlasPage nxAtlasPage) {
                                   if (nxAtlasPage.isSuccess()) {
                                       mShareURL = nxAtlasPage.getResponse().getShareUrl();
                                       mList = nxAtlasPage.getTRSImages();
                                       hasRecommendAtlas = nxAtlasPage.hasRecommendAtlas();
                                       mRecommendImageList = nxAtlasPage.getRecommendImages();

                                       loadFromLocal();

                                   } else {
                                       mLoadingAndRetryManager.showRetry();
                                   }
                               }
                           },

                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                mLoadingAndRetryManager.showRetry();
                            }
                        });

    }


    /**
     * A null or empty list shows the empty layout and returns before haveInit is set, so a later
     * call starts the first-time setup again.
     */
    private void loadFromLocal() {

        if (!haveInit) {
            mLoadingAndRetryManager.showLoading();

            if (mList == null || mList.size() == 0) {

                mLoadingAndRetryManager.showEmpty();
                return;

            }

            initView();
            register();

        } else {
            // Later calls only refresh the pages, for example after mList or hasRecommendAtlas has
            // been replaced.
            imageBrowserAdapter.notifyDataSetChanged();
        }

        haveInit = true;
        mLoadingAndRetryManager.showContent();
    }

    /**
     * Binds the overlay views and fills the texts for initIndex before the adapter exists. The
     * comment bar gets the title, id and share URL; on the network path the URL is the one from
     * the fetched page.
     */
    private void initView() {

        mLayoutDescription = (LinearLayout) findViewById(R.id.del_layout_description);
        mImgTitle = (TextView) findViewById(R.id.del_tv_img_title);
        mImgDescription = (TextView) findViewById(R.id.del_tv_img_description);
        mPageIndex = (TextView) findViewById(R.id.tv_page_index);
        setAllText(initIndex);

        mTopBar = (RelativeLayout) findViewById(R.id.layout_img_top_bar);

        mCommentView = (CommentView) findViewById(R.id.layout_comment);
        mCommentView.setTitle(mTitle);
        mCommentView.setDocId(mId);
        mCommentView.setUrl(mShareURL);
        if (simpleNews) {
            mCommentView.setSimpleNews(true);
            //底部的view整个消失
            mCommentView.setVisibility(View.INVISIBLE);
        }

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Gap between pages is 15 dp in pixels; e.g. density 3.0 gives 45 px.
        mViewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));

        imageBrowserAdapter = new ImageBrowserAdapter();
        mViewPager.setAdapter(imageBrowserAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // -1 means no page has been selected yet, and isRecommendAtlas(-1) is false.
            int lastPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Reaching the recommendation page hides the bars if they are shown. Leaving it
                // restores them only if they are hidden, so bars hidden by a tap stay hidden while
                // moving between ordinary images.
                if (imageBrowserAdapter.isRecommendAtlas(position)) {

                    if (!isLightOff) {
                        trigger(true);
                    }

                    lastPosition = position;

                } else {

                    if (imageBrowserAdapter.isRecommendAtlas(lastPosition) && isLightOff) {
                        trigger(false);
                    }

                    setAllText(position);
                    mCurrentIndex = position;
                    mCommentView.setDescription(mList.get(mCurrentIndex).des);
                    mCommentView.setImageUrl(mList.get(mCurrentIndex).url);

                    lastPosition = position;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps to the start page without animation. The next two lines fill the comment bar
        // directly, because no page-selected callback fires when initIndex is already the current
        // page, 0.
        mViewPager.setCurrentItem(initIndex, false);
        mCommentView.setDescription(mList.get(initIndex).des);
        mCommentView.setImageUrl(mList.get(initIndex).url);
    }

    /**
     * Uses the image's trimmed title and falls back to the article title when it is blank. The
     * counter is 1-based and counts only images, not the recommendation page; e.g. position 2 of 5
     * images shows "3/5". trim needs a non-null title.
     */
    private void setAllText(int position) {
        String title = mList.get(position).title;
        title = title.trim();
        if (!TextUtils.isEmpty(title)) {
            mImgTitle.setText(title);
        } else {
            mImgTitle.setText(mTitle);
        }
        mImgDescription.setText(mList.get(position).des);
        mPageIndex.setText((position + 1) + "/" + mList.size());
    }

    /**
     * With off true, fades the description out over 600 ms and slides the top bar up and the
     * comment bar down by their own heights over 200 ms; with off false, it plays the reverse.
     * Visibility is set before each animation because a view animation does not change the final
     * state. In simple-news mode the comment bar is left alone, since it stays invisible.
     */
    private void trigger(boolean off) {

        Animation animation;

        if (off) {

            mLayoutDescription.setVisibility(View.INVISIBLE);
            animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(600);
            mLayoutDescription.startAnimation(animation);

            mTopBar.setVisibility(View.INVISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            translateAnimation.setDuration(200);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            mTopBar.startAnimation(translateAnimation);

            if (!simpleNews) {
                mCommentView.setVisibility(View.INVISIBLE);
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                translateAnimation.setDuration(200);
                translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                mCommentView.startAnimation(translateAnimation);
            }


        } else {

            mLayoutDescription.setVisibility(View.VISIBLE);
            animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(600);
            mLayoutDescription.startAnimation(animation);

            mTopBar.setVisibility(View.VISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(200);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            mTopBar.startAnimation(translateAnimation);

            if (!simpleNews) {
                mCommentView.setVisibility(View.VISIBLE);
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                translateAnimation.setDuration(200);
                translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                mCommentView.startAnimation(translateAnimation);
            }
        }

        isLightOff = off;
    }

    /**
     * One page per image, plus a recommendation page at the end when hasRecommendAtlas is set;
     * e.g. 5 images give 6 pages, and position 5 is the recommendation.
     */
    class ImageBrowserAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view;

            if (isRecommendAtlas(position)) {

                view = new RecommendAtlasView(TRSImageBrowserActivity.this, mRecommendImageList);
                container.addView(view);

            } else {

                PhotoView photoView = new PhotoView(TRSImageBrowserActivity.this);
                view = photoView;
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                TRSImg.Builder builder = new TRSImg.Builder();
                // Loads the image's url into the zoomable view, showing the default drawable until
                // it arrives.
                TRSImg img = builder.url(mList.get(position).url)
                        .placeHolder(R.drawable.img_default)
                        .imgView(photoView)
                        .strategy(1)
                        .build();
                TRSImageLoaderUtil.getInstance().loadImage(TRSImageBrowserActivity.this, img);

                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on any image toggles the overlay bars.
                        trigger(!isLightOff);
                    }
                });

                container.addView(view);
            }

            return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page's key object is its own view, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return hasRecommendAtlas ? mList.size() + 1 : mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public boolean isRecommendAtlas(int position) {
            // True only for the last position, and only when a recommendation page exists.
            return hasRecommendAtlas && position == getCount() - 1;
        }

    }

    /**
     * Starts a download of the image at the pager's current position; the result comes back as a
     * DownloadFinishEvent handled by the subscription from register.
     */
    public void downloadImage(View view) {
        DownloadTask task = new DownloadTask(0, mList.get(mViewPager.getCurrentItem()).url);
        task.start();
    }

    /**
     * Listens on the main thread for every DownloadFinishEvent on the bus. On success it scans the
     * saved file and shows a toast with its path; on failure it shows an error toast.
     */
    private void register() {
        subscribe = RxBus.getDefault().toObserverable(DownloadFinishEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DownloadFinishEvent>() {
                    @Override
                    public void call(DownloadFinishEvent downloadFinishEvent) {
                        if (downloadFinishEvent.isSuccess) {
                            scanFile(TRSImageBrowserActivity.this, downloadFinishEvent.task.savePath);
                            ToastUtil.getInstance().ok().showToast("图片下载成功，保存在" + downloadFinishEvent.task.savePath);
                        } else {
                            ToastUtil.getInstance().showToast("图片下载失败");
                        }
                    }
                });

    }

    /**
     * Asks the media scanner to index the saved file so it appears in the device gallery.
     */
    public void scanFile(Context context, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(scanIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes so download events stop reaching this screen once it is destroyed.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
            subscribe = null;
        }

        WMRecordUploadUtil.stopRecordWMNews();

    }

    /**
     * Supplies the dark loading, retry and empty layouts to the loading manager and wires the
     * retry button to a new network load.
     */
    class TRSImageBrowserOnLoadingAndRetryListener extends OnLoadingAndRetryListener {

        @Override
        public void setRetryEvent(View retryView) {
            retryView.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadFromNetWork();
                }
            });
        }

        @Override
        public int generateRetryLayoutId() {
            return R.layout.layout_dark_retry;
        }

        @Override
        public int generateLoadingLayoutId() {
            return R.layout.layout_dark_loading;
        }

        @Override
        public int generateEmptyLayoutId() {
            return R.layout.layout_dark_empty;
        }
    }

}
