package com.calbedor.library.fragment;

import android.os.Bundle;

import com.calbedor.library.retry.base.BaseFragment;
import com.calbedor.library.type.TRSChannel;

/**
 * A screen with a data URL.
 */
public class TRSFragment extends BaseFragment {
    public static final String EXTRA_URL = "url";
    private String mUrl;

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * The url given by setUrl, else the EXTRA_URL argument, else the url of the "channel"
     * argument; null when there is none.
     */
    public String getUrl() {
        if (mUrl != null) {
            return mUrl;
        }
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        Object url = args.get(EXTRA_URL);
        if (url instanceof String) {
            return (String) url;
        }
        Object channel = args.get("channel");
        return channel instanceof TRSChannel ? ((TRSChannel) channel).getUrl() : null;
    }
}
