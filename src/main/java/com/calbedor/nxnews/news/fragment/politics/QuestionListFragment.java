/*
 * Lists the questions for one department, loaded by department id and page. Each response is
 * converted into NXServerData JSON so the base list fragment can display it.
 */
package com.calbedor.nxnews.news.fragment.politics;

import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.nxnews.news.bean.QuestionListPageData;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;

import rx.Observable;

public class QuestionListFragment extends NXNewsListFragment {

    String deptID;
    public static final String KEY_DEPT_ID = "key_deypt_id";

    @Override
    protected void initArgument() {
        // The fragment must be created with arguments; KEY_DEPT_ID supplies the department to
        // query.
        deptID = getArguments().getString(KEY_DEPT_ID);
    }

    @Override
    protected String getRequestUrl(int index) {
        return "";
    }

    @Override
    protected boolean preLoad() {
        return false;
    }


    @Override
    protected Observable<String> getServerData(int requestPageIndex, String url) {
        // The page index is shifted to one-based, e.g. 0 becomes 1. A missing deptID is formatted
        // as the text null.
        String mUrl = String.format("http://wz.portal.example/NBHD/nbhd/openGovmsgbox.do?method=appGovmsgboxList&deptId=%s&siteId=299&pageIndex=%d",deptID,requestPageIndex+1);
        return TRSHttpUtil.getInstance().loadString(mUrl).map(str->{
            QuestionListPageData questionListPageData = mGson.fromJson(str,QuestionListPageData.class);
            // The bean's own conversion produces the common server-data shape, which is then
            // re-serialised for the base class.
            return mGson.toJson(questionListPageData.changeToNXServerData());
        });
    }
}
