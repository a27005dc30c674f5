/*
 * Fetches digital newspaper data from a remote HTTP service and turns its JSON replies into app
 * beans. Every request goes through TRSHttpUtil.postString with a userId from getUserId, runs on
 * the IO scheduler and is observed on the Android main thread. getPaper and
 * getOneDayPaperFromRealServer subscribe themselves and report the outcome as a PaperDataGetEvent
 * posted on RxBus. getPaperList, getRecentDate and findTimeHasData instead return Observables that
 * the caller subscribes to. One static Gson and two static date formats are shared by all calls.
 */
package com.calbedor.nxnews.news.server;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.nxnews.common.app.NXApp;
import com.calbedor.nxnews.mine.UserInfo;
import com.calbedor.nxnews.news.bean.FindRecentDateResult;
import com.calbedor.nxnews.news.bean.FindTimeHasDataResult;
import com.calbedor.nxnews.news.bean.NXPaper;
import com.calbedor.nxnews.news.bean.OneDayPaper;
import com.calbedor.nxnews.news.bean.PaperItem;
import com.calbedor.nxnews.news.event.base.BaseDataGetEvent;
import com.calbedor.nxnews.news.event.paper.PaperDataGetEvent;
import com.calbedor.nxnews.news.event.paper.PaperLoadingEvent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 数据提供者 从数据源中提供最终的需要的数据
 */
public class PaperDataServer {
    /**
     * The one parser used by every map step below to turn response strings into beans.
     */
    public static Gson gson = new Gson();

    /***
     * 数据提供者 从数据源中提供最终的需要的数据
     * 获取某一天的数字报
     *
     * @param docpubtime 时间  比如 2017-04-30
     * @param nodeId     节点id
     */
    public static void getPaper(String nodeId, String docpubtime) {
        // The loading event is posted before the request starts, so subscribers can show a loading
        // state; the PaperDataGetEvent comes later from the subscribe callbacks in
        // getOneDayPaperFromRealServer.
        RxBus.getDefault().post(new PaperLoadingEvent());
        getOneDayPaperFromRealServer(nodeId, docpubtime);
    }

    /***
     * 数据提供者 从数据源中提供最终的需要的数据
     * 获取数字报列表
     */
    public static Observable<List<PaperItem>> getPaperList() {
        // The reply is a JSON array, so it is parsed through an anonymous TypeToken to keep the
        // List<PaperItem> element type that erasure would otherwise lose.
        Map<String, String> map = new HashMap<>();
        map.put("parentId", "navigation_005001");
        map.put("level", "1");
        /**决定废弃主键*/
        map.put("excludeId", "-1");
        map.put("containParent", "false");
        map.put("typeName", "szb");
        map.put("channelName", "szb");
        map.put("userId", getUserId());
        return TRSHttpUtil.getInstance()
                .postString("http://app.nxnews.net/zyzx/navigation/base", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map((s) -> {
                    return gson.fromJson(s,
                            new TypeToken<List<PaperItem>>() {
                            }.getType());
                });
    }

    public static String getUserId() {
        // A logged-in user is identified by mobile number when one is stored, otherwise by stored
        // user id; a logged-out user is sent as "anonymous", e.g. logged in with an empty mobile
        // yields the user id.
        return UserInfo.getLoginStatus(NXApp.app()) ?
                (TextUtils.isEmpty(UserInfo.getMobile(NXApp.app())) ? UserInfo.getUserId(NXApp.app()) : UserInfo.getMobile(NXApp.app())) : "anonymous";
    }

    /**
     * 进行成功回调封装
     */
    private static void onSuccess(Object data, BaseDataGetEvent event) {
        // Only the data is set here; the event keeps whatever state it was created with.
        event.setData(data);
        RxBus.getDefault().post(event);
    }

    /**
     * 进行失败回调封装
     */
    private static void onError(String errorMsg, Throwable e, BaseDataGetEvent event) {
        // Marks the event as failed and attaches the message and throwable before posting it, so a
        // subscriber to the same event type sees failures as well as results.
        event.setState(BaseDataGetEvent.State.STATE_ERROR);
        event.setErrorMsg(errorMsg);
        event.setException(e);
        RxBus.getDefault().post(event);
    }

    public static void getOneDayPaperFromRealServer(String nodeId, String docpubtime) {
        Map<String, String> map = new HashMap<>();
        map.put("docpubtime", docpubtime);
        map.put("userId", getUserId());
        map.put("nodeId", nodeId);
        TRSHttpUtil.getInstance().postString("http://app.nxnews.net/zyzx/szb/findBm", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map((value) -> {
                    // A reply whose content is null makes changeToLocalPager return null, which is
                    // replaced by an empty NXPaper here, so the next step receives a paper with
                    // null sections in that case.
                    OneDayPaper localPager = gson.fromJson(value, OneDayPaper.class);
                    NXPaper paper = changeToLocalPager(localPager);
                    if (paper == null) {
                        paper = new NXPaper();
                    }
                    return paper;
                })
                .subscribe((localPagerResult) -> {
                    PaperDataGetEvent paperDataGetEvent = new PaperDataGetEvent();
                    paperDataGetEvent.setData(localPagerResult);
                    if (localPagerResult == null) {
                        paperDataGetEvent.setState(BaseDataGetEvent.State.STATE_ERROR);
                    } else if (localPagerResult.getSections() == null || localPagerResult.getSections().size() == 0) {
                        paperDataGetEvent.setState(BaseDataGetEvent.State.STATE_EMPTY);
                    }
                    RxBus.getDefault().post(paperDataGetEvent);
                }, (e) -> onError("获取", e, new PaperDataGetEvent()));
    }

    /***
     * 转化为本地需要的格式
     *
     * @param oneDayPaper 真实响应
     *
     * @return 本地需要的格式
     */
    private static NXPaper changeToLocalPager(OneDayPaper oneDayPaper) {
        // Null content gives null; empty content gives an NXPaper whose sections were never set;
        // otherwise each ContentBean becomes one section and each of its RESULT entries one news
        // item.
        NXPaper nxPaper = new NXPaper();
        if (oneDayPaper.getContent() == null) {
            nxPaper = null;
        } else if (oneDayPaper.getContent().size() != 0) {
            String indexName = oneDayPaper.getSummary_info().getIndexName();
            nxPaper.setSections(new ArrayList<>());
            for (OneDayPaper.ContentBean contentBean : oneDayPaper.getContent()) {
                NXPaper.SectionsBean sectionBean = new NXPaper.SectionsBean();
                // The section title joins BM and BC with no separator, e.g. "A" and "B" give "AB".
                sectionBean.setTitle(contentBean.getBM() + contentBean.getBC());
                sectionBean.setUrl(contentBean.getJPPATH());
                sectionBean.setNews(new ArrayList<>());
                for (OneDayPaper.ContentBean.RESULTBean resultBean : contentBean.getRESULT()) {
                    NXPaper.SectionsBean.NewsBean newsBean = new NXPaper.SectionsBean.NewsBean();
                    // The detail link combines the item's ZB_GUID with the indexName from the
                    // reply's summary, e.g. guid "abc" and indexName "x" give
                    // ...?guid=abc&indexName=x&isDetail=true.
                    newsBean.setUrl(String
                            .format("http://app.nxnews.net/ningxia/fz/dbxl/index.html?guid=%s&indexName=%s&isDetail=true",
                                    resultBean.getZB_GUID(),
                                    indexName));
                    newsBean.setTitle(resultBean.getDOCTITLE());
                    newsBean.setPoints(resultBean.getZB());
                    newsBean.setDate(resultBean.getDOCPUBTIME());
                    newsBean.setContent(resultBean.getIR_CONTENT());
                    newsBean.setYT(resultBean.getYT());
                    newsBean.setFB(resultBean.getFB());

                    sectionBean.getNews().add(newsBean);
                }
                nxPaper.getSections().add(sectionBean);
            }
        }
        return nxPaper;
    }


    public static void removeDuplicate(List list) {
        // Duplicates are decided by the elements' equals and hashCode, and refilling from the
        // HashSet drops the list's original order; the result is printed to standard output.
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        System.out.println(list);
    }

    /***
     * 获取最近的时间
     *
     * @param nodeId 节点id
     */
    public static Observable<Date> getRecentDate(String nodeId) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", getUserId());
        map.put("pageNum", "1");
        // pageSize 1 with pageNum 1 asks for a single record, the one read below.
        map.put("pageSize", "1");
        map.put("nodeId", nodeId);
        return TRSHttpUtil.getInstance()
                .postString("http://app.nxnews.net/zyzx/jtcpg/findRecentData", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map((s) -> {
                    FindRecentDateResult findRecentDateResult = gson.fromJson(s, FindRecentDateResult.class);
                    // Starts as the current time, which is returned unchanged if anything in the
                    // try block fails, such as null or empty content or an unparseable DOCPUBTIME.
                    Date resultDate = new Date();
                    try {
                        String docpubtime = findRecentDateResult.getContent().get(0).getDOCPUBTIME();
                        //2017-05-26 00:00:00
                        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        resultDate = simpleDateFormat.parse(docpubtime);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return resultDate;
                });
    }

    /**
     * Together these rewrite a slash date into an unpadded dash date, e.g. "2017/05/06" becomes
     * "2017-5-6".
     */
    private static DateFormat beforeDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private static DateFormat afterDateFormat = new SimpleDateFormat("yyyy-M-d");

    /**
     * Result of findTimeHasData: echoes the requested node and date and lists the days that have
     * data.
     */
    public static class FindTimeHasDataInfo {
        public List<String> list = new ArrayList<>();
        public String date = "";
        public String nodeId = "";
    }

    /***
     * 获取某时间段节点是否有数据
     *
     * @param docpubtime 时间
     * @param nodeId     节点id
     */
    public static Observable<FindTimeHasDataInfo> findTimeHasData(String docpubtime, String nodeId) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", getUserId());
        map.put("docpubtime", docpubtime);
        map.put("nodeId", nodeId);
        return TRSHttpUtil.getInstance()
                .postString("http://app.nxnews.net/zyzx/jtcpg/findTimeHasData", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map((s) -> {
                    // The request's own nodeId and docpubtime are copied in so subscribers can
                    // tell which query this result answers.
                    FindTimeHasDataInfo findTimeHasDataInfo = new FindTimeHasDataInfo();
                    findTimeHasDataInfo.nodeId = nodeId;
                    findTimeHasDataInfo.date = docpubtime;
                    FindTimeHasDataResult findTimeHasDataResult = gson.fromJson(s, FindTimeHasDataResult.class);
                    List<Map<String, String>> content = findTimeHasDataResult.getContent();
                    List<String> resultList = new ArrayList<>();
                    if (content != null) {
                        for (Map<String, String> day : content) {
                            // Each content entry is a map from a day key to a flag; a day counts
                            // as having data when any value in the map is "1".
                            if (day.containsValue("1")) {
                                // Only the first key in the map's key set is used, so each entry
                                // is read as holding a single day.
                                String indexName = (String) day.keySet().toArray()[0];
                                String returnIndexName = indexName;
                                try {
                                    // A key that does not parse as yyyy/MM/dd is added to the list
                                    // unchanged.
                                    returnIndexName = afterDateFormat.format(beforeDateFormat.parse(indexName));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                resultList.add(returnIndexName);
                            }
                        }
                    }
                    // With null content the list is empty rather than null.
                    findTimeHasDataInfo.list = resultList;
                    return findTimeHasDataInfo;
                });
    }
}
