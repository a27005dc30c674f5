/*
 * Renders live-broadcast items (doc type 55) with a title, a cover image with a play control, a
 * status badge and a reservation button. getLiveState works out the broadcast's state from the
 * review flag and from start and end times parsed by getTime, and LIVE_STATE maps each state to
 * badge and button drawables. Tapping the button calls book, which sets a wake-up alarm five
 * minutes before the start that broadcasts the item to LiveReceiver. On success the item is marked
 * booked and saved through TRSNewsItemDao.
 */
package com.calbedor.nxnews.news.adapter.delegate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calbedor.library.adapter.recyclerview.base.ItemViewDelegate;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.imageloader.TRSImageLoaderUtil;
import com.calbedor.library.imageloader.type.TRSImg;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.receiver.LiveReceiver;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.dao.TRSNewsItemDao;
import com.calbedor.nxnews.news.util.TagUtil;
import com.calbedor.nxnews.news.util.VideoPlayManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class LiveDelegate implements ItemViewDelegate<NXNewsItem> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_item_live;
    }

    @Override
    public boolean isForViewType(NXNewsItem item, int position) {
        return item != null && item.getDocType() == 55;
    }

    @Override
    public void convert(ViewHolder holder, NXNewsItem item, int position) {
        final Context context = holder.itemView.getContext();
        // haveVideo is true when the item's images URL is empty: then the cover comes from
        // getImagesUrlIfExist(0) and the play icon is shown; otherwise the images URL itself is
        // the cover and the icon is hidden.
        boolean haveVideo = TextUtils.isEmpty(item.getImagesUrl());
        holder.setText(R.id.tv_news_title, item.getTitle());
        TextView tv_title = holder.getView(R.id.tv_news_title);
        TagUtil.setTag(item.getTag(), tv_title);
        int color;
        if (item.isHaveRead()) {
            color = context.getResources().getColor(R.color.read_title_color);
        } else {
            color = context.getResources().getColor(R.color.title_color);
        }
        tv_title.setTextColor(color);


        ImageView news_img = holder.getView(R.id.iv_video);
        TRSImg img = new TRSImg.Builder()
                .url(haveVideo ? item.getImagesUrlIfExist(0) : item.getImagesUrl())
                .placeHolder(R.drawable.img_default)
                .imgView(news_img)
                .strategy(1)
                .build();
        TRSImageLoaderUtil.getInstance().loadImage(holder.itemView.getContext(), img);
        //视频播放控制
        FrameLayout layout_holder = holder.getView(R.id.layout_video_holder);
        layout_holder.setTag(item);
        // The tap posts a PlayInViewEvent on the default RxBus with the container, the item and
        // true; because tag and listener are reset on every bind, a recycled row always carries
        // its current item.
        layout_holder.setOnClickListener(v -> RxBus.getDefault().post(new VideoPlayManager.PlayInViewEvent(holder.getView(R.id.layout_video_holder), item, true)));

        View iv_play = holder.getView(R.id.iv_play);
        if (haveVideo) {
            iv_play.setVisibility(View.VISIBLE);
        } else {
            iv_play.setVisibility(View.GONE);
        }


        ImageView iv_state =holder.getView(R.id.iv_state);
        ImageView iv_book =holder.getView(R.id.iv_book_state);
        LIVE_STATE liveState=getLiveState(item);
        int stateImageID =liveState.getStateImage();
        // A drawable id of 0 means the state has no badge, so the view is hidden instead of
        // keeping a recycled row's old image.
        if(stateImageID==0){
            iv_state.setVisibility(View.GONE);
        }else{
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(stateImageID);
        }

        int bookStateId=liveState.getBookStateImage();
        if(bookStateId==0){
            iv_book.setVisibility(View.GONE);
        }else{
            iv_book.setVisibility(View.VISIBLE);
            iv_book.setImageResource(bookStateId);
        }

        // Only unbooked items react; after a successful booking the item is saved and the button
        // hidden, and a later bind shows the have-book icon chosen by getLiveState.
        iv_book.setOnClickListener(v->{
            if(!item.isHaveBook()){
                // remind five minutes before the live starts
                long sTime=getTime(item.getLiveStartTime())- 300000L;
                // If the start time is missing or unparseable, getTime gives -1, so the reminder
                // time is -300001, earlier than now, and book refuses with a toast.
                if(book(context,item,sTime)){
                    item.setHaveBook(true);
                    TRSNewsItemDao dao=new TRSNewsItemDao();
                    dao.update(item.changeToTRSNewsItem());
                    iv_book.setVisibility(View.GONE);
                }

            }

        });
    }

    /**
     * Each constant pairs a badge drawable with a reservation-button drawable; 0 stands for no
     * image, which convert turns into a hidden view.
     */
    public enum LIVE_STATE{
        LIVE_NOT_START_NO_BOOK(R.drawable.ic_live_state_not_start,R.drawable.ic_live_reserve),
        LIVE_NOT_START_HAVE_BOOK(R.drawable.ic_live_state_not_start,R.drawable.ic_have_book),
        LIVE_LIVING(R.drawable.ic_live_state_living,0),
        LIVE_END(R.drawable.ic_live_state_end,0),
        LIVE_REVIEW(R.drawable.ic_live_state_huigu,0),
        LIVE_UN_KNOW(0,0)
        ;

        private LIVE_STATE(int stateImage, int bookStateImage) {
            this.stateImage = stateImage;
            this.bookStateImage = bookStateImage;
        }

        private int stateImage;

        public int getStateImage() {
            return stateImage;
        }

        public int getBookStateImage() {
            return bookStateImage;
        }

        private int bookStateImage;

    }

    /**
     * Checks run in a fixed order: a review flag of "1" wins, then a passed end time means ended,
     * then a passed start time means living, then a known future start means not started, split by
     * isHaveBook; no start time means unknown. Example: start 10:00, end 11:00, now 10:30 gives
     * LIVE_LIVING, and now 11:30 gives LIVE_END.
     */
    public static LIVE_STATE getLiveState(NXNewsItem item){
        LIVE_STATE state;
        if("1".equals(item.getIsLiveReview())){
            state=LIVE_STATE.LIVE_REVIEW;
        }else{
            long endTime = getTime(item.getLiveEndTime());
            long nowTime=System.currentTimeMillis();

            // An end time of -1 never marks the live as ended, so with no end time a started live
            // stays LIVE_LIVING.
            if(nowTime>endTime&&endTime!=-1){
                state=LIVE_STATE.LIVE_END;
            }else{
                long startTime=getTime(item.getLiveStartTime());
                if(startTime!=-1&&nowTime>startTime){
                    state=LIVE_STATE.LIVE_LIVING;
                }else{
                    if(startTime!=-1){
                        if(item.isHaveBook()){
                            state=LIVE_STATE.LIVE_NOT_START_HAVE_BOOK;
                        }else{
                            state=LIVE_STATE.LIVE_NOT_START_NO_BOOK;
                        }
                    }else{
                        state=LIVE_STATE.LIVE_UN_KNOW;
                    }

                }
            }

        }
        return state;

    }

    private static Map<String,Integer> liveStateImageMap=new HashMap<>();

    private static DateFormat  dateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Returns epoch milliseconds for a string in dateFormat's pattern, read in the default time
     * zone; empty input or a parse failure yields -1, which callers treat as unknown.
     */
    private  static long getTime(String strTime){
        long time=-1;
        if(!TextUtils.isEmpty(strTime)){
            try {
                time=dateFormat.parse(strTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Returns false with a toast when the reminder time has already passed; otherwise it sets an
     * RTC_WAKEUP alarm for that wall-clock time and returns true.
     */
    private boolean book(Context context ,NXNewsItem nxNewsItem ,long time) {
        boolean booked=false;
        if(time<System.currentTimeMillis()){
            ToastUtil.getInstance().showToast("直播将在5分钟内开始");
        }else{
            Intent intent = new Intent(context, LiveReceiver.class);
            // The receiver gets the whole item as Gson JSON plus a display line built from the
            // title.
            intent.putExtra(LiveReceiver.KEY_JSON_CONTENT, new Gson().toJson(nxNewsItem));
            intent.putExtra(LiveReceiver.KEY_SHOW_CONTENT, "[直播]" + nxNewsItem.getTitle());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The request code is the doc id's hash and FLAG_UPDATE_CURRENT is set, so booking the
            // same item again updates the existing pending intent and replaces its alarm instead
            // of adding a second one.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, nxNewsItem.getDocId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            ToastUtil.getInstance().showToast("预约成功，将在直播开始前5分钟提醒您");
            booked=true;
        }
        return booked;
    }
}
