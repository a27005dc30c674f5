/*
 * Shows a full-screen popup where the user reorders the channels of one category in a four-column
 * drag grid, and keeps the channel table in step with it. Callers first call setData, which
 * reconciles the server list with the database, reads the rows back into subscribed and
 * unsubscribed lists, and sorts the subscribed one. When the popup closes, the adapter's lists are
 * written back with new sort and subscribe values and compared with a snapshot taken at
 * construction and refreshed on each save. An RxBus event then reports whether anything changed.
 * Item clicks and the back button dismiss first, so their events follow that save.
 */
package com.calbedor.library.view.subscribeview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calbedor.library.R;
import com.calbedor.library.database.dao.TRSChannelDao;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.rx.bus.event.ChannelSubscribeEvent;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.util.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description:
 * 封装给外界用户调用的popupwindow
 */

public class SubscribePopWindow {

    /**
     * Scopes every DAO query and the preference key; the public constructor replaces this value
     * only after the private one has built the view.
     */
    private String mCategory = "deafult";
    private Context mContext;
    private PopupWindow mSubscribeWindow;
    private RecyclerView mSubscribeRecyclerView;
    private TRSChannelDao mChannelDao = new TRSChannelDao();
    private ChannelAdapter mSubscribeAdapter;
    /**
     * Holds the caller's own list, which is also handed to the adapter, so clearing and refilling
     * it in assignChannels changes what both of them see.
     */
    private List<TRSChannel> mMyChannels = new ArrayList<>();
    private List<TRSChannel> mOtherChannels = new ArrayList<>();
    /**
     * Copy of the subscribed channels at construction and after each save; updateSubscribeInfo
     * compares the adapter's list against it to set haveChange.
     */
    private List<TRSChannel> mInitMyChannels = new ArrayList<>();
    /**
     * Result of the last comparison; every event this class posts carries it.
     */
    private boolean haveChange = false;
    /**
     * Prefix only; the category name is appended so each category keeps its own stored title list.
     */
    private static final String KEY_BEFORE_LIST = "key_before_list";

    public SubscribePopWindow(String category, Context context, List<TRSChannel> myChannels) {
        this(context, myChannels);
        mCategory = category;
    }

    /**
     * Builds a focusable full-screen popup; a background drawable is set so that touching outside
     * and the back key can dismiss it.
     */
    private SubscribePopWindow(Context context, List<TRSChannel> myChannels) {
        mContext = context;
        mMyChannels = myChannels;
        // The snapshot holds the same elements as the caller's list at this point, so later
        // changes to that list's contents do not change it.
        mInitMyChannels.clear();
        mInitMyChannels.addAll(myChannels);
        mOtherChannels = new ArrayList<>();
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_window_subscribe, null);
        mSubscribeWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        mSubscribeWindow.setBackgroundDrawable(new BitmapDrawable());
        mSubscribeWindow.setOutsideTouchable(true);
        mSubscribeWindow.setFocusable(true);
        mSubscribeWindow.setAnimationStyle(R.style.subscribe_pop_window_anim_style);

        mSubscribeRecyclerView = (RecyclerView) contentView.findViewById(R.id.subscribe_recycler_view);

        initSubscribeRecyclerView();

        // Every dismissal, whatever triggers it, saves the adapter's lists to the database,
        // re-sorts the subscribed list and posts event code 3 with the change flag.
        mSubscribeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                updateSubscribeInfo();
                sortList();
                ChannelSubscribeEvent channelSubscribeEvent = new ChannelSubscribeEvent(3);
                channelSubscribeEvent.setChange(haveChange);
                RxBus.getDefault().post(channelSubscribeEvent);
            }
        });
    }

    private void initSubscribeRecyclerView() {

        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        mSubscribeRecyclerView.setLayoutManager(manager);

        // 创建ItemTouchHelper并且为RecyclerView绑定上
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mSubscribeRecyclerView);

        mSubscribeAdapter = new ChannelAdapter(mContext, touchHelper, mMyChannels, mOtherChannels);

        // 设置Item占的宽度即spanSize：频道item(类型1、3)占1格，其余占满一行
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mSubscribeAdapter.getItemViewType(position);
                return (viewType == ChannelAdapter.TYPE_MY || viewType == ChannelAdapter.TYPE_OTHER) ? 1 : 4;
            }
        });

        mSubscribeRecyclerView.setAdapter(mSubscribeAdapter);

        // 设置item点击事件
        mSubscribeAdapter.setOnMyChannelItemClickListener(new ChannelAdapter.OnMyChannelItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Dismissing first runs onDismiss, which saves and posts code 3; code 1 then
                // follows with the clicked position and the freshly computed change flag.
                mSubscribeWindow.dismiss();
                ChannelSubscribeEvent event = new ChannelSubscribeEvent(1, position);
                event.setChange(haveChange);
                RxBus.getDefault().post(event);
            }
        });

        mSubscribeAdapter.setOnBackClickListener(new ChannelAdapter.OnBackClickListener() {
            @Override
            public void onBackClick() {

                // dismiss saves and sorts in onDismiss, so haveChange already reflects this
                // session when event 2 is posted.
                mSubscribeWindow.dismiss();
                ChannelSubscribeEvent event = new ChannelSubscribeEvent(2);
                event.setChange(haveChange);
                RxBus.getDefault().post(event);
            }
        });
    }

    /**
     * Only forwards to the adapter, which the constructor always creates, so it may be called at
     * any time after construction.
     */
    public void setOnSubscribedListener(ChannelAdapter.onSubscribedListener onSubscribedListener) {
        if (mSubscribeAdapter != null) {
            mSubscribeAdapter.setOnSubscribedListener(onSubscribedListener);
        }
    }

    /**
     * Returns the live list object; after a save this is the list the adapter returned from
     * getOtherChannelItems.
     */
    public List<TRSChannel> getOtherChannels(){
        return mOtherChannels;
    }

    /**
     * 当退出 订阅并记录下来订阅关系后，就更新下数据库，重新给 idSubscribe 赋值
     */
    private void updateSubscribeInfo() {

        // Each channel's position in the adapter's subscribed list becomes its stored sort value;
        // for example, the third item gets sort 2.
        List<TRSChannel> myItems = mSubscribeAdapter.getMyChannelItems();
        for (int i = 0; i < myItems.size(); i++) {
            TRSChannel channel = myItems.get(i);
            // 更新订阅信息
            channel.setIsSubscribe(1);
            // 更新排序信息
            channel.setSort(i);
            // 更新数据库
            mChannelDao.update(channel);
        }

        // 检测栏目是否有改变
        haveChange = !mInitMyChannels.equals(myItems);
        // The haveChange comparison above uses List.equals, which compares elements pairwise in
        // order, so a reorder alone counts as a change. Refreshing the snapshot here makes the
        // next save compare against this state.
        mMyChannels = myItems;
        mInitMyChannels.clear();
        mInitMyChannels.addAll(myItems);

        List<TRSChannel> otherItems = mSubscribeAdapter.getOtherChannelItems();
        // Unsubscribed channels are stored with isSubscribe 0 and sort -1.
        for (int i = 0; i < otherItems.size(); i++) {
            TRSChannel channel = otherItems.get(i);
            channel.setIsSubscribe(0);
            channel.setSort(-1);
            mChannelDao.update(channel);
        }
        mOtherChannels = otherItems;
    }

    /**
     * Joins the titles, each followed by a comma; titles A and B give "A,B,". Because order
     * matters, a reordered server list also changes the string and sends updateDB down its rebuild
     * branch.
     */
    private String getChannelsTitleList(List<TRSChannel> channels) {
        StringBuffer stringBuffer = new StringBuffer();
        for (TRSChannel trsChannel : channels) {
            stringBuffer.append(trsChannel.getTitle()+",");
        }
        return stringBuffer.toString();
    }

    /**
     * 初始化后，如果从后台获取到的最新的栏目列表和sharedPreference里存的不一样，将表中的记录全删了.反之，换掉表中各记录除sort,isSubscribe等之外的属性
     * @param channels
     */
    public void updateDB(List<TRSChannel> channels) {
        //获取最近一次更新的时候，存的channel名的列表
        // Kept per category; a list stored under the earlier shared key still counts for it.
        String beforeList = SpUtil.getString(mContext, KEY_BEFORE_LIST + mCategory, SpUtil.getString(mContext, KEY_BEFORE_LIST, ""));
        String nowList = getChannelsTitleList(channels);

        // A category with no stored list differs from any non-empty server list, so the first call
        // for it rebuilds. A rebuild deletes every stored row of the category, including the
        // user's order and subscriptions.
        if (!beforeList.equals(nowList)) {
            //如果不同，删除所有的记录,全部Update

            //得到数据库中以前的数据，一项一项删除
            List<TRSChannel> channels_in_db = mChannelDao.getChannelsByCategory(mCategory);
            for (TRSChannel channel : channels_in_db) {
                mChannelDao.delete(channel);
            }

            //从新加入新的栏目
            for (TRSChannel channel:channels){
                // Every rebuilt row gets the same sort value 10000; sortList is stable, so it
                // keeps them in the order the DAO returns until a save renumbers them.
                channel.setSort(10000);
                channel.setCategory(mCategory);
                mChannelDao.add(channel);
            }

            //更新sharedpreference里的名字
            SpUtil.putString(mContext, KEY_BEFORE_LIST + mCategory, nowList);

        } else {
            //如果相同,不删除，换掉内容
            for (int i=0;i<channels.size();i++){

                TRSChannel channel = channels.get(i);
                channel.setCategory(mCategory);
                // Matches by title, so a renamed channel never matches here; a rename also changes
                // the title list, though, which sends the call down the rebuild branch instead.
                TRSChannel channel_in_db = mChannelDao.getChannelByTitleAndCategory(mCategory,channel.getTitle());

                //如果数据库中该栏目的记录存在，换掉id,图片等属性，不改变sort，也不改变设定的category
                if (channel_in_db!=null){
                    channel_in_db.setId(channel.getId());
                    channel_in_db.setImg(channel.getImg());
                    channel_in_db.setIsFix(channel.getIsFix());
                    channel_in_db.setType(channel.getType());
                    channel_in_db.setUrl(channel.getUrl());
                    mChannelDao.update(channel_in_db);
                }else {
                    //记录不存在，仅添加即可
                    mChannelDao.add(channel);
                }
            }
        }
    }

    /**
     * 给 mMyChannels 排下序
     */
    public void sortList() {
        // Sorts ascending by sort value; for example, 2, 0, -1 become -1, 0, 2. Collections.sort
        // is stable, so equal values such as repeated 10000 keep their current order.
        Collections.sort(mMyChannels, new Comparator<TRSChannel>() {
            @Override
            public int compare(TRSChannel o1, TRSChannel o2) {
                return (o1.getSort() - o2.getSort() < 0) ? -1 : ((o1.getSort() - o2.getSort() > 
                        0) ? 1 : 0);
            }
        });
    }

    /**
     * 将数据库中存的频道信息分别分配给mMyChannels，mOtherChannels。
     */
    public void assignChannels(){

        // Clears the lists in place rather than replacing them, so the adapter and the caller,
        // which hold these same objects, see the new contents.
        mMyChannels.clear();
        mOtherChannels.clear();

        List<TRSChannel> channels_in_db = mChannelDao.getChannelsByCategory(mCategory);

        for (TRSChannel channel:channels_in_db){
            //区分哪些是固定的，哪些是订阅栏目
            if (channel.getIsFix()==1){
                //将固定的频道设为必订
                channel.setIsSubscribe(1);
                // Fixed channels are always subscribed, and this is written back so the stored row
                // agrees even if it held 0.
                mMyChannels.add(channel);
                mChannelDao.update(channel);
            }else{
                // Non-fixed rows follow their stored flag; any value other than 1 puts a row in
                // the other list.
                if (channel.getIsSubscribe()==1){
                    //将订阅的信息存于mMyChannels
                    mMyChannels.add(channel);
                }else{
                    mOtherChannels.add(channel);
                }
            }
        }
    }

    /**
     * Order matters: the database must be reconciled before assignChannels reads it back, and
     * sorting only means something once the subscribed list is filled.
     */
    public void setData(List<TRSChannel> channels){
        updateDB(channels);
        assignChannels();
        sortList();
    }

    public void showAsDropDown(View parent){
        mSubscribeWindow.showAsDropDown(parent);
    }

    public void showAtLocation(View parent, int gravity, int x, int y){
        mSubscribeWindow.showAtLocation(parent,gravity,x,y);
    }

    public boolean isShowing(){
        return mSubscribeWindow.isShowing();
    }

    public void dismiss(){
        // Only a window that is showing is dismissed; dismissing triggers the save and the code-3
        // event.
        if (mSubscribeWindow.isShowing()){
            mSubscribeWindow.dismiss();
        }
    }

    /**
     * Saves the adapter's current lists and recomputes haveChange without closing the window or
     * posting an event, then redraws the grid; unlike dismissal, it does not re-sort.
     */
    public void update(){
        updateSubscribeInfo();
        mSubscribeAdapter.notifyDataSetChanged();
    }

}
