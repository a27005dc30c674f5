/*
 * Hosts two child list fragments of the same CategoryFragment class, each loading a different feed
 * address passed in its arguments, and switches between them with two text tabs. initView either
 * reuses the children that the child manager restored under the tags "weibo" and "wechat", or
 * creates them and adds both to R.id.content with the wechat child hidden. onClick then hides one
 * child and shows the other, and each tab's selected state mirrors which child is visible.
 */
package com.calbedor.nxnews.mine.ww;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.nxnews.R;

public class WechatWeiboFragment extends TRSFragment implements View.OnClickListener {
    TRSFragment fragment_weibo;
    TRSFragment fragment_wechat;

    TextView tv_weibo;
    TextView tv_wechat;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_fragment_weibo_wechat;
    }

    @Override
    protected void initView(View view) {
        // A recreated fragment's child manager has restored both children; they are reused.
        fragment_weibo = (TRSFragment) getChildFragmentManager().findFragmentByTag("weibo");
        fragment_wechat = (TRSFragment) getChildFragmentManager().findFragmentByTag("wechat");
        // Reuse needs both tags to resolve; if either lookup fails, two new children are built
        // instead.
        boolean restored = fragment_weibo != null && fragment_wechat != null;
        if (!restored) {
            fragment_weibo = new CategoryFragment();
            fragment_wechat = new CategoryFragment();
            // Arguments, unlike setUrl, are kept by the restored children, which load in their onCreate.
            fragment_weibo.setArguments(new Bundle());
            fragment_wechat.setArguments(new Bundle());
            fragment_weibo.getArguments().putString(TRSFragment.EXTRA_URL, "http://app.newsportal.example/ningxia/jtmt/jtwb/index.json");
            fragment_wechat.getArguments().putString(TRSFragment.EXTRA_URL, "http://app.newsportal.example/ningxia/jtmt/jtwx/index.json");
        }

        tv_weibo = (TextView) view.findViewById(R.id.tv_weibo);
        tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);

        tv_weibo.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);

        // Restored children keep their hidden state, so the tab follows the one shown.
        (fragment_weibo.isHidden() ? tv_wechat : tv_weibo).setSelected(true);


        // The add is committed only for new children, so restored ones are not added a second
        // time. The weibo child starts visible and the wechat child hidden, which matches the tab
        // selection set above.
        if (!restored) {
            getChildFragmentManager().beginTransaction().add(R.id.content, fragment_weibo, "weibo").add(R.id.content, fragment_wechat, "wechat")
                    .hide(fragment_wechat)
                    .commit();
        }
    }


    @Override
    public void onClick(View v) {
        // The clicked tab is selected first, and the branch then clears the other tab and swaps
        // visibility, so one tab and one child are shown. Any view other than tv_weibo is handled
        // as the wechat tab.
        v.setSelected(true);
        if (v == tv_weibo) {
            tv_wechat.setSelected(false);
            getChildFragmentManager().beginTransaction().hide(fragment_wechat).show(fragment_weibo).commit();
        } else {
            tv_weibo.setSelected(false);
            getChildFragmentManager().beginTransaction().hide(fragment_weibo).show(fragment_wechat).commit();
        }

    }
}
