/*
 * Polls every two seconds on the io scheduler for live news items or for a document's comments,
 * and emits only what is new since the last poll. Each source keeps a static list per URL or
 * document id that outlives the subscription, so a later subscription for the same key replays the
 * stored list on its first tick instead of fetching. On every other tick, fetched items already in
 * the list are dropped, the rest are put at the front of the list, and that remainder is emitted,
 * or null when nothing is new.
 */
package com.calbedor.nxnews.common.util;

import android.content.Context;

import com.google.gson.Gson;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.nxnews.common.bean.NXServerData;
import com.calbedor.nxnews.common.util.interaction.InteractionUtil;
import com.calbedor.nxnews.common.util.interaction.bean.DocCommentListResult;
import com.calbedor.nxnews.news.bean.NXNewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;

public class TeletextDataUtil {
    private static Gson gson = new Gson();
    /**
     * Newest items sit at the front; each list is shared by every subscription to the same URL.
     */
    private static Map<String,List<NXNewsItem>> liveCacheMap = new HashMap<>();
    private static Map<String, List<DocCommentListResult.CommentsItem>> roomCacheMap = new HashMap<>();
    /**
     * The first tick (value 0) fires two seconds after subscribing, not immediately.
     */
    public static Observable<List<NXNewsItem>> getLiveData(String url){
        return Observable.interval(2,TimeUnit.SECONDS).subscribeOn(Schedulers.io()).flatMap(aLong -> {
            Observable<List<NXNewsItem>> observable=null;
            List<NXNewsItem> liveDataList = liveCacheMap.get(url);
            // Storing the empty list now means the fetch below fills the same list that later
            // ticks and subscriptions read.
            if (liveDataList==null){
                liveDataList = new ArrayList<>();
                liveCacheMap.put(url,liveDataList);
            }
            // On the first tick, emit the cached items instead of fetching
            if(aLong==0 && liveDataList.size() > 0){
                observable =Observable.just(liveDataList);
            }else{
                final List<NXNewsItem> finalLiveDataList = liveDataList;
                observable = TRSHttpUtil.getInstance().loadString(url).map(s -> {
                    List<NXNewsItem> serverData = null;
                    NXServerData nxServerData = gson.fromJson(s, NXServerData.class);
                    if (nxServerData!=null && nxServerData.getResponse()!=null){
                        serverData = nxServerData.getResponse().getDatas();
                    }
                    // Keep only items not yet cached, and prepend them to the cache
                    if (serverData!=null && serverData.size()>0) {
                        List<NXNewsItem> needRemoveData = new ArrayList<>();
                        for (NXNewsItem nxNewsItem : finalLiveDataList) {
                            // Duplicates are detected with contains, so what counts as already
                            // cached depends on NXNewsItem's equals.
                            if (serverData.contains(nxNewsItem)){
                                needRemoveData.add(nxNewsItem);
                            }
                        }
                        serverData.removeAll(needRemoveData);
                        // Example: cache [B, C] and server returns [A, B]; B is removed, the cache
                        // becomes [A, B, C] and only [A] is emitted.
                        finalLiveDataList.addAll(0, serverData);
                    }
                    // Subscribers therefore receive null on ticks with no new items and must
                    // handle it.
                    serverData = serverData==null || serverData.size()==0?null:serverData;
                    return serverData;
                });
            }
            return observable;
        });
    }

    /**
     * Same replay, dedupe and prepend steps as getLiveData, keyed by document id and reading
     * comments through InteractionUtil.
     */
    public static Observable<List<DocCommentListResult.CommentsItem>> getRoomData(Context context,String docId){
        return Observable.interval(2,TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .flatMap(aLong -> {
                    Observable<List<DocCommentListResult.CommentsItem>> observable=null;
                    List<DocCommentListResult.CommentsItem> roomDataList = roomCacheMap.get(docId);
                    if (roomDataList==null){
                        roomDataList = new ArrayList<>();
                        roomCacheMap.put(docId,roomDataList);
                    }
                    // On the first tick, emit the cached comments instead of fetching
                    if(aLong==0 && roomDataList.size() > 0){
                        observable =Observable.just(roomDataList);
                    }else{
                        List<DocCommentListResult.CommentsItem> finalRoomDataList = roomDataList;
                        observable = InteractionUtil.getDocCommentList(context,docId,"15","1").map(commentsItemActionResult -> {
                            List<DocCommentListResult.CommentsItem> serverData = null;
                            // Any state other than SUCCESS leaves serverData null, so the tick
                            // emits null and the cache is untouched.
                            if(commentsItemActionResult.state== InteractionUtil.ActionState.SUCCESS){
                                serverData = commentsItemActionResult.data;
                            }
                            // Keep only comments not yet cached, and prepend them to the cache
                            if (serverData!=null && serverData.size()>0) {
                                List<DocCommentListResult.CommentsItem> needRemoveData = new ArrayList<>();
                                for (DocCommentListResult.CommentsItem commentItem : finalRoomDataList) {
                                    // Matching relies on CommentsItem's equals.
                                    if (serverData.contains(commentItem)){
                                        needRemoveData.add(commentItem);
                                    }
                                }
                                serverData.removeAll(needRemoveData);
                                finalRoomDataList.addAll(0, serverData);
                            }
                            serverData = serverData==null || serverData.size()==0?null:serverData;
                            return serverData;
                        });
                    }
                    return observable;
                });
    }
}
