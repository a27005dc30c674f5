/*
 * Hosts any Fragment named in its launch Intent beneath a title bar. The static showFragment
 * overloads put the title, the fragment class name and the caller's arguments into the Intent;
 * onCreate instantiates the class, passes it all the extras as arguments and places it in
 * R.id.content. A fragment implementing CustomRightView can add a view to the bar's right side,
 * and an UpdateTitleEvent posted on RxBus retitles the bar for as long as the subscription taken
 * in onCreate lives, which ends in onDestroy.
 */
package com.calbedor.nxnews.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.base.NXBaseActivity;
import com.calbedor.nxnews.common.util.OnMultiTouchListener;
import com.calbedor.nxnews.news.bean.NXNewsItem;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * FragmentActivity的基类
 */
public class NXCommonFragmentActivity extends NXBaseActivity {
    private static final String TAG = NXCommonFragmentActivity.class.getSimpleName();
    /**
     * Intent extra keys written by showFragment and read back in onCreate.
     */
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_FRAGMENT = "key_fragment";

    private String title;
    private Bundle bundle;

    private Fragment fragment;

    private FrameLayout layout_right;
    private TextView tv_title;
    private ImageButton img_wen;

    private View tv_top;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_fragment);

        layout_right = (FrameLayout) findViewById(R.id.layout_right);

        Intent intent = getIntent();
        title = intent.getStringExtra(KEY_TITLE);
        String fragementClass = intent.getStringExtra(KEY_FRAGMENT);
        // The whole extras bundle, including the title and class-name entries, becomes the
        // fragment's arguments at setArguments below.
        bundle = intent.getExtras();
        try {
            // Creates the fragment reflectively from its class name, which needs a public
            // no-argument constructor.
            fragment = Fragment.instantiate(this, fragementClass);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        // Only for this exact title, the top text is replaced by a button that opens a fixed
        // article in NewsDetailActivity in simple-news mode.
        if(title.equals("我要提问")){
            img_wen= (ImageButton) findViewById(R.id.img_wen);
            tv_top=findViewById(R.id.tv_top);
            img_wen.setVisibility(View.VISIBLE);
            tv_top.setVisibility(View.GONE);
            img_wen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    NXNewsItem newsItem=new NXNewsItem();
                    Intent intent=new Intent(NXCommonFragmentActivity.this,NewsDetailActivity.class);
                    newsItem.setUrl("http://app.newsapp.example/ningxia/fz/201708/t20170817_1861177.html");
                    intent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM,newsItem.changeToTRSNewsItem());
                    intent.putExtra(NewsDetailActivity.KEY_SIMPLE_NEWS,true);
                    startActivity(intent);

                }
            });
        }
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        // The fragment decides the right-hand view; a null return leaves that area empty.
        if (fragment instanceof CustomRightView) {
            CustomRightView rightFragment = (CustomRightView) fragment;
            View view = rightFragment.getRightView(this, layout_right);
            if (view != null) {
                layout_right.addView(view);
            }
        }
        findViewById(R.id.tv_top).setOnTouchListener(new OnMultiTouchListener() {
            @Override
            public void onMultiTouch(View v, MotionEvent event, int touchCnt) {
                // Only a count of 2 from the multi-touch listener posts
                // MainActivity.ScrollTopEvent for its subscribers.
                if(touchCnt==2){
                    RxBus.getDefault().post(new MainActivity.ScrollTopEvent());
                }
            }
        });
        register();

    }


    private List<Subscription> subscriptionList = new ArrayList<>();
    private boolean open = false;

    /**
     * Keeps each subscription in subscriptionList so onDestroy can release it, since the handler
     * writes to tv_title and must not outlive the activity.
     */
    private void register() {
        Subscription subscribe = RxBus.getDefault().toObserverable(UpdateTitleEvent.class).subscribe(event -> {
            tv_title.setText(event.getTitle());
        });
        subscriptionList.add(subscribe);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Subscription subscription : subscriptionList) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }


    }

    public void back(View view) {
        finish();
    }


    /**
     * Every overload ends here: a null context or class throws IllegalArgumentException,
     * fullScreen picks the full-screen subclass, and arguments are merged into the same extras as
     * the title and class name.
     */
    public static void showFragment(Context context, boolean fullScreen, Class fragmentClass, String title, Bundle arguments) {
        if (context == null || fragmentClass == null) {
            throw new IllegalArgumentException("context and fragmentClass must be not null");
        }
        Intent intent = new Intent();
        intent.setClass(context, fullScreen ? NXCommonFullScreenFragmentActivity.class : NXCommonFragmentActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_FRAGMENT, fragmentClass.getName());
        intent.putExtras(arguments);
        context.startActivity(intent);
    }

    public static void showFragment(Context context, Class fragmentClass, String title, Bundle arguments) {
        showFragment(context, false, fragmentClass, title, arguments);
    }

    public static void showFragment(Context context, Class fragmentClass, String title) {
        showFragment(context, false, fragmentClass, title, new Bundle());
    }

    public static void showFragment(Context context, boolean fullScreen, Class fragmentClass, String title) {
        showFragment(context, fullScreen, fragmentClass, title, new Bundle());
    }

    /**
     * Turns alternating key/value strings into a Bundle, so ("id", "7", "tab", "hot") gives id=7
     * and tab=hot; an odd count throws IllegalArgumentException before anything launches.
     */
    public static void showFragment(Context context, boolean fullScreen, Class fragmentClass, String title, String... arguments) {
        if (arguments.length % 2 != 0) {
            throw new IllegalArgumentException("length of arguments must be even number");
        }
        Bundle bundle = new Bundle();
        for (int i = 0; i < arguments.length; i += 2) {
            bundle.putString(arguments[i], arguments[i + 1]);
        }
        showFragment(context, fullScreen, fragmentClass, title, bundle);
    }

    public static void showFragment(Context context, Class fragmentClass, String title, String... arguments) {
        showFragment(context, false, fragmentClass, title, arguments);
    }


    /**
     * Posted on RxBus to change the title; each open instance subscribed in register applies the
     * new text.
     */
    public static class UpdateTitleEvent {
        String title;

        public UpdateTitleEvent(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }


    /**
     * Implemented by a hosted fragment to supply a title-bar view; container is layout_right, to
     * which a non-null result is added.
     */
    public interface CustomRightView {
        View getRightView(Context context, ViewGroup container);
    }
}
