/*
 * Lists the questions the signed-in user has submitted, reusing NXNewsListFragment's paging and
 * display. When nobody is signed in loadData shows an empty message instead of loading.
 * getServerData builds its own user-specific URL, converts each response into the shape
 * NXNewsListFragment parses, and returns it as JSON.
 */
package com.calbedor.nxnews.news.fragment.politics;

import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.nxnews.mine.UserInfo;
import com.calbedor.nxnews.news.bean.MyQuestionListServerData;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;

import rx.Observable;

public class MyQuestionListFragment extends NXNewsListFragment  {
    @Override
    protected void loadData(int requestPageIndex) {
        // Without a login no request is made and the empty view shows a message instead.
        if(!UserInfo.getLoginStatus(getActivity())){
            showEmpty("请登录后查看");
        }else{
            super.loadData(requestPageIndex);
        }
    }

    @Override
    protected boolean preLoad() {
        // Returning false turns off the parent's preloading.
        return false;
    }

    @Override
    protected String getRequestUrl(int index) {
        // The URL is built in getServerData from the user name and page, so the url argument it
        // receives is not used.
        return "";
    }

    @Override
    protected Observable<String> getServerData(int requestPageIndex, String url) {
        if (!UserInfo.getLoginStatus(getActivity())) {
            // Returns an empty string if the login is lost between loadData and this call.
            return Observable.just("");
        } else {
            String userName = UserInfo.getUserName(getActivity());
            // requestPageIndex is zero-based here but the server pages start at one, so index 0
            // requests pageIndex=1.
            String mUrl = String.format("http://politics.example/NBHD/nbhd/mygovmsgbox.do?method=listGovmsgboxs&appKey=YOUR_APP_KEY&status=-1&userName=%s&pageIndex=%d", userName, requestPageIndex + 1);
            return TRSHttpUtil.getInstance().loadString(mUrl)
                    .map(s -> {
                        MyQuestionListServerData serverData = mGson.fromJson(s, MyQuestionListServerData.class);
                        // The parsed reply is converted by changeToNXServerData and serialized
                        // back to JSON, keeping the Observable<String> the parent expects.
                        return mGson.toJson(serverData.changeToNXServerData());
                    });
        }
    }

}
