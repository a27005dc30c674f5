/*
 * Displays one paper article built from strings passed in the fragment arguments: body, title,
 * date and two optional extra lines. onCreate reads the arguments, defaulting absent values to
 * empty strings, and records a read event. onViewCreated then fills the views and hides each
 * optional line that is empty. Tapping an image in the rich-text body opens the image browser,
 * starting at the tapped image and paging through every image in the article.
 */
package com.calbedor.nxnews.news.fragment.paper;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbedor.library.type.TRSImage;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.TRSImageBrowserActivity;
import com.calbedor.nxnews.common.recorde.base.RecordManager;
import com.calbedor.nxnews.common.recorde.base.event.ReadEPaperEvent;
import com.calbedor.nxnews.news.util.richtext.RichText;

import java.util.ArrayList;

public class PaperDetailFragment extends Fragment {

    /**
     * The key strings end in a semicolon, so callers must use these constants rather than retype
     * the keys.
     */
    public static final String KEY_CONTENT = "key_paper_content;";
    public static final String KEY_TITLE = "key_paper_title;";
    public static final String KEY_DATE = "key_paper_date;";
    public static final String KEY_YT = "key_paper_yt;";
    public static final String KEY_FB = "key_paper_fb;";

    RichText tv_content;
    TextView tv_title;
    TextView tv_date;
    TextView tv_yt;
    TextView tv_fb;

    private String title, date, content, yt, fb;
    private ScrollView scrollView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments to have been set before the fragment is created.
        Bundle bundle = getArguments();
        content = bundle.getString(KEY_CONTENT, "");
        title = bundle.getString(KEY_TITLE, "");
        date = bundle.getString(KEY_DATE, "");
        yt = bundle.getString(KEY_YT, "");
        fb = bundle.getString(KEY_FB, "");
        registerEventHandler();
        // Runs on every onCreate, so a fragment recreated by the system records another read.
        RecordManager.recordEvent(new ReadEPaperEvent());
    }

    private void registerEventHandler() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paper_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        tv_content = (RichText) view.findViewById(R.id.tv_content);
        tv_content.setRichText(content);
        // The listener gets the body's image URLs and the tapped index. The tapped URL becomes the
        // browser's starting image, and the whole list is converted into TRSImage entries for
        // paging.
        tv_content.setOnRichTextImageClickListener((mImgList, position) -> {
            Intent intent = new Intent(getActivity(), TRSImageBrowserActivity.class);
            intent.putExtra(TRSImageBrowserActivity.IMAGE_BROWSER_INIT_SRC, mImgList.get(position));
            intent.putExtra(TRSImageBrowserActivity.IMAGE_BROWSER_TITLE,  "");
            intent.putExtra(TRSImageBrowserActivity.KEY_SIMPLE_NEWS, true);
            ArrayList<TRSImage> imageList = new ArrayList<TRSImage>();
            for (String url : mImgList) {
                TRSImage img = new TRSImage();
                // Images taken from the body have no captions, so each title is left empty.
                img.title = "";
                img.url = url;
                imageList.add(img);
            }
            intent.putParcelableArrayListExtra(TRSImageBrowserActivity.IMAGE_BROWSER_LIST, imageList);
            getActivity().startActivity(intent);
        });


        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(Html.fromHtml(title));
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_date.setText(date);

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        tv_yt = (TextView) view.findViewById(R.id.tv_yt);
        // GONE removes the empty line from the layout instead of leaving a blank gap; non-empty
        // text may contain HTML markup.
        if (TextUtils.isEmpty(yt)) {
            tv_yt.setVisibility(View.GONE);
        } else {
            tv_yt.setText(Html.fromHtml(yt));
        }

        tv_fb = (TextView) view.findViewById(R.id.tv_fb);
        if (TextUtils.isEmpty(fb)) {
            tv_fb.setVisibility(View.GONE);
        } else {
            tv_fb.setText(Html.fromHtml(fb));
        }
    }

}
