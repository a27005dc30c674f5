/*
 * Gathers the article page URLs of every visible channel and announces them on the bus. The
 * constructor reads the visible channels from the DAO, and getHtmlUrl fetches the news list of the
 * first one. When each fetch ends, whether it succeeded or failed, current_index moves on and the
 * next channel's list is fetched. Each list adds the URLs of its topic items and its regular items
 * to the shared urls list. After the last channel, that list is posted in a
 * FetchHtmlUrlFinishEvent.
 */
package com.calbedor.library.offlineread;

import android.util.Log;

import com.calbedor.library.database.dao.TRSChannelDao;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.type.TRSOldNews;
import com.calbedor.library.util.TRSHttpUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OfflineHelper {
    /**
     * Position in channel_list of the channel being fetched; only the terminate callback advances
     * it.
     */
    public int current_index = 0;
    public List<TRSChannel> channel_list;
    public TRSChannelDao channelDao;
    /**
     * Shared across all fetches and posted as the same object in the finish event, not a copy.
     */
    public List<String> urls = new ArrayList<>();

    public OfflineHelper(){
        channelDao = new TRSChannelDao();
        channel_list = channelDao.queryVisibleChannel();
    }

    public void getHtmlUrl(){
        Log.v("OfflineRead", "START");
        // Starts at channel 0. Each next channel is chained from doOnTerminate, so the fetches run
        // strictly in sequence. With no visible channel the empty list is posted at once.
        if (channel_list.isEmpty()) {
            RxBus.getDefault().post(new FetchHtmlUrlFinishEvent(urls));
            return;
        }
        fetch(channel_list.get(0).getUrl());
    }

    private void fetch(String url){
        // doOnTerminate fires on completion and on error, so a channel whose load fails still
        // moves the chain on to the next one.
        TRSHttpUtil.getInstance().loadData(url, TRSOldNews.class)
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        Log.v("OfflineRead", "current_index: " + current_index + "\nurl: " + channel_list.get(current_index).getUrl());
                        current_index++;
                        if (current_index < channel_list.size()){
                            fetch(channel_list.get(current_index).getUrl());
                        }else{
                            Log.v("OfflineRead", "FINISH TOTAL: " + urls.size());
                            RxBus.getDefault().post(new FetchHtmlUrlFinishEvent(urls));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<TRSOldNews>() {
                    @Override
                    public void call(TRSOldNews news) {
                        // A null list is skipped; topic items are added before the regular items
                        // of the same channel.
                        if (news.topic_datas != null) {
                            for (int i=0;i<news.topic_datas.size();i++){
                                TRSNewsItem item = news.topic_datas.get(i);
                                urls.add(item.getUrl());
                            }
                        }
                        if (news.datas != null) {
                            for (int i=0;i<news.datas.size();i++){
                                TRSNewsItem item = news.datas.get(i);
                                urls.add(item.getUrl());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
