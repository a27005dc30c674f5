/*
 * Bottom action bar for a news detail page that lets the user comment, star the article locally,
 * like it, open the comment list and share it. setUrl is the entry point: it loads or creates the
 * stored TRSNewsItem for the URL, fills the counters and asks the server for star and like state,
 * so setTitle and setDocId must be called before it. While attached, the view listens on RxBus for
 * share requests and login events. A login replays whichever comment, like or star click earlier
 * ended in a LOGIN result. Comments go either to a CommentListener or straight to InteractionUtil,
 * and sharing goes through OnekeyShare, a custom share activity or the clipboard.
 */
package com.calbedor.nxnews.news.comment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.bumptech.glide.Glide;
import com.calbedor.library.gallery.GalleryUtil;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.AppUtil;
import com.calbedor.library.util.NoDoubleClickListener;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.CustomShareActivity;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.app.NXApp;
import com.calbedor.nxnews.common.base.NXBaseActivity;
import com.calbedor.nxnews.common.recorde.base.RecordManager;
import com.calbedor.nxnews.common.recorde.base.event.CommentEvent;
import com.calbedor.nxnews.common.recorde.impl.wm.WMRecordUploadUtil;
import com.calbedor.nxnews.common.util.interaction.InteractionUtil;
import com.calbedor.nxnews.mine.UserEvent;
import com.calbedor.nxnews.mine.UserInfo;
import com.calbedor.nxnews.news.dao.TRSNewsItemDao;
import com.calbedor.nxnews.news.fragment.DocCommentsListFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action0;

public class CommentView extends RelativeLayout {
    /**
     * When set, takes over comment validation and posting from the default InteractionUtil path,
     * and receives the picked image path as well.
     */
    CommentListener commentListener;
    private Context mContext;
    private RelativeLayout mLayoutComment;
    private RelativeLayout mLayoutIcStar;
    private ImageView mImgStar;
    /**
     * Star state reported by the server in synchronousState; it is only used to switch the star
     * icon to solid, while the star button itself toggles mItem's stored flag.
     */
    private boolean isStar = false;
    private String mTitle = "";
    private String mUrl = "";
    private String mImageUrl = "";
    private String mDescription = "";
    /**
     * Holds each new RxBus subscription just long enough to add it to subscriptionList, which is
     * what onDetachedFromWindow unsubscribes.
     */
    private Subscription mSubscribe;
    private RelativeLayout mLayoutEditComment;
    EditText mEditTextComment;
    private Vibrator vibrator;
    private List<Subscription> subscriptionList = new ArrayList<>();
    /**
     * Decides whether the comment dialog shows the add-image area; it is read each time
     * showCommentEditBox builds a dialog.
     */
    private boolean imageEnable = false;

    public CommentView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A ShareEvent that carries a news item is handled only by the view whose mUrl equals that
        // item's URL, and its index is mapped through sharePlatformMap, e.g. index 1 gives the
        // second entry. An event without an item is handled by every attached view, if it names a
        // platform.
        mSubscribe = RxBus.getDefault().toObserverable(CommentView.ShareEvent.class).subscribe(shareEvent -> {
            TRSNewsItem newsItem = shareEvent.getNewsItem();
            if (newsItem != null) {
                if (newsItem.getUrl().equals(mUrl)) {
                    // An index outside 0 to 5 yields null, which showShare treats like an empty
                    // name, so it opens the custom share screen.
                    String platformName = sharePlatformMap.get(shareEvent.getIndex());
                    showShare(platformName);
                }
            } else if (newsItem == null) {
                if (!TextUtils.isEmpty(shareEvent.getPlatFormName())) {
                    showShare(shareEvent.getPlatFormName());
                }
            }


        });
        subscriptionList.add(mSubscribe);
        // The flags are checked in the order comment, like, star, and each assignment replaces the
        // previous action. If several are pending, only the star click is replayed, though every
        // set flag is cleared.
        mSubscribe = RxBus.getDefault().toObserverable(UserEvent.class).subscribe(userEvent -> {
            // after a successful login, repeat the action that needed it
            if (userEvent.getUserEvent() == UserEvent.LOG_IN) {
                Action0 action = null;
                if (needComment) {
                    needComment = false;
                    action = () -> {
                        submit.performClick();
                    };
                }
                if (needLike) {
                    needLike = false;
                    action = () -> {
                        mLayoutLike.performClick();
                    };
                }
                if (needStar) {
                    needStar = false;
                    action = () -> {
                        mLayoutIcStar.performClick();
                    };
                }
                // Routing the action through synchronousState reloads star and like state for the
                // newly logged-in user before the click is replayed, so the like button sees the
                // server's isLiked value.
                synchronousState(action);
            }
        });
        subscriptionList.add(mSubscribe);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The list is not cleared, so a later attach adds two more subscriptions next to the ones
        // already stopped.
        for (Subscription subscription : subscriptionList){
            if(subscription != null && !subscription.isUnsubscribed()){
                subscription.unsubscribe();
            }
        }
    }

    /**
     * needComment and needLike are set when a request came back with the LOGIN state; the
     * UserEvent handler clears them and replays the matching click. isLiked blocks a second like
     * request.
     */
    boolean needComment = false;
    boolean needLike = false;
    boolean isLiked = false;

    private boolean needStar = false;
    /**
     * True once state was loaded while logged in; until then each synchronousState call queries
     * the server again.
     */
    private boolean haveSynchronousState = false;

    public void setSimpleNews(boolean simpleNews) {
        this.simpleNews = simpleNews;
    }

    /**
     * When true, synchronousState skips the server status query, leaving the star and like icons
     * as set from the stored item.
     */
    private boolean simpleNews = false;

    private void initView() {
        // The DAO must exist before setUrl queries it and before any star click persists through
        // it.
        dao = new TRSNewsItemDao();
        LayoutInflater.from(mContext).inflate(R.layout.layout_comment, this);
        mLayoutEditComment = (RelativeLayout) findViewById(R.id.layout_edit_comment);
        mLayoutEditComment.setOnClickListener(v -> showCommentEditBox());
        mImgStar = (ImageView) findViewById(R.id.ic_star);
        mLayoutIcStar = (RelativeLayout) findViewById(R.id.layout_ic_star);
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Starring is local: the flag and star time are written to the stored item through the DAO
        // and recorded as a collect or uncollect operation, with no server call. The vibration
        // pattern waits 100 ms, then vibrates 100 ms, and the repeat index -1 plays it once.
        mLayoutIcStar.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                mItem.setStar(!mItem.isStar());
                if (mItem.isStar()) {
                    WMRecordUploadUtil.recordWMOperation(mItem, WMRecordUploadUtil.ActionType.CollectType, WMRecordUploadUtil.PageType.DetailPageType, null, null);
                } else {
                    WMRecordUploadUtil.recordWMOperation(mItem, WMRecordUploadUtil.ActionType.UnCollectType, WMRecordUploadUtil.PageType.DetailPageType, null, null);
                }
                mItem.setStarTime(System.currentTimeMillis());
                vibrator.vibrate(new long[]{100, 100}, -1);
                ToastUtil.getInstance().cancelCollect().showToast(mItem.isStar() ? "收藏成功" : "取消成功");
                mImgStar.setImageResource(mItem.isStar() ? R.mipmap.ic_collect_solid : R.mipmap.ic_collect);
                dao.update(mItem);
            }
        });
        mLayoutIcShare = (RelativeLayout) findViewById(R.id.layout_ic_share);
        mLayoutIcShare.setOnClickListener(v -> showShare(""));
        mLayoutComment = (RelativeLayout) findViewById(R.id.layout_ic_comment);
        mLayoutComment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens the comment list for this document id, so mItem must have been set by
                // setUrl before the tap.
                NXCommonFragmentActivity.showFragment(getContext(), DocCommentsListFragment.class,
                        "", DocCommentsListFragment.KEY_DOC_ID, mItem.getId());
            }
        });
        mLayoutLike = (RelativeLayout) findViewById(R.id.layout_ic_praise);
        mLayoutLike.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A like is sent only while isLiked is false; isLiked comes from the server via
                // synchronousState or from an earlier successful like in this view.
                if (!isLiked) {
                    InteractionUtil.like(getContext(), mItem.getId()).subscribe(actionResult -> {
                        if (actionResult.state == InteractionUtil.ActionState.SUCCESS) {
                            isLiked = true;
                            updateViewByState();
                            // The count is bumped locally: a stored praiseNum of "12" becomes
                            // "13", an empty one counts as 0 and becomes "1", and a non-numeric
                            // value throws, is logged and stays unchanged.
                            String praiseNum = mItem.getPraiseNum();
                            try {
                                String str = TextUtils.isEmpty(praiseNum) ? "0" : praiseNum;
                                int newNum = Integer.parseInt(str) + 1;
                                mItem.setPraiseNum("" + newNum);
                            } catch (Exception e) {
                                Log.w(CommentView.class.getSimpleName(), "点赞增加失败");
                                e.printStackTrace();
                            }
                            // setLikeNumber ignores the local praiseNum and asks the server for
                            // the count again, which then overwrites the label.
                            setLikeNumber();
                            WMRecordUploadUtil.recordWMOperation(mItem, WMRecordUploadUtil.ActionType.PraiseType, WMRecordUploadUtil.PageType.DetailPageType, null, null);
                            ToastUtil.getInstance().ok().showToast("点赞成功");
                        } else if (actionResult.state == InteractionUtil.ActionState.FAIL) {
                            ToastUtil.getInstance().showToast("服务器忙，请稍后再试");
                        } else if (actionResult.state == InteractionUtil.ActionState.LOGIN) {
                            // The like is not retried here; the flag makes the next LOG_IN event
                            // replay the click.
                            needLike = true;
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        ToastUtil.getInstance().showToast("服务器忙，请稍后再试");
                    });

                } else {
                    ToastUtil.getInstance().showToast("您已经赞过了");
                }
            }
        });
    }

    // loads star/like state from the server unless already synced while logged in, then runs the action
    private void synchronousState(Action0 action) {
        // Both conditions are needed: state synced while logged out does not count, so after a
        // login the status is fetched again for the new user.
        if (haveSynchronousState && UserInfo.getLoginStatus(getContext())) {
            if (action != null) {
                action.call();
            }
        } else {
            // With simpleNews set and state not yet synced, neither the query nor the action runs.
            if (!simpleNews) {
                InteractionUtil.getDocStatus(getContext(), mItem.getId())
                        .subscribe(booleanActionResult -> {
                            // The result list holds the star flag at position 0 and the liked flag
                            // at position 1.
                            isStar = booleanActionResult.data.get(0);
                            isLiked = booleanActionResult.data.get(1);
                            updateViewByState();
                            if (action != null) {
                                action.call();
                            }
                            // Only a load made while logged in marks state as synced, so a
                            // logged-out view keeps querying on each call.
                            if (UserInfo.getLoginStatus(getContext())) {
                                haveSynchronousState = true;
                            }
                        }, throwable -> throwable.printStackTrace());
            }
        }
    }

    /**
     * Only switches icons to solid; false values leave the current icons as they are, so this
     * never resets an image to the hollow one.
     */
    final void updateViewByState() {
        if (isLiked) {
            ((ImageView) findViewById(R.id.ic_praise)).setImageResource(R.mipmap.ic_praise_solid);
        }
        if (isStar) {
            mImgStar.setImageResource(R.mipmap.ic_collect_solid);
        }
    }

    public void setImageEnable(boolean imageEnable ) {
        this.imageEnable = imageEnable;
    }


    public void setTitle(String title) {
        mTitle = title;
    }

    private TRSNewsItemDao dao;

    /**
     * Must be called before setUrl, which copies this id into a newly created or id-less stored
     * item.
     */
    public void setDocId(String id) {
        this.id = id;
    }

    private String id = "";
    public void setUrl(String url) {
        this.mUrl = url;
        // Looks up stored items by their url column and uses the first match. If none exists, a
        // new item is built from mTitle and id, so setTitle and setDocId must come first.
        List<TRSNewsItem> list = dao.queryByColumn("url", url);
        if (list != null && list.size() > 0) {
            mItem = list.get(0);
        }
        if (mItem == null) {
            mItem = new TRSNewsItem();
            mItem.setUrl(url);
            mItem.setTitle(mTitle);
            mItem.setClickType(1);
            mItem.setDocType(12);
            mItem.setId(id);
            dao.createOrUpdate(mItem);
        }

        // A stored item that lacks an id takes the given one when it is non-empty, and is saved
        // again.
        if (TextUtils.isEmpty(mItem.getId()) && !TextUtils.isEmpty(id)) {
            mItem.setId(id);
            dao.createOrUpdate(mItem);
        }

        // The comment-count label keeps its layout visibility when the stored count is empty.
        if (!TextUtils.isEmpty(mItem.getCommentNum())) {
            TextView tv_comments_number = (TextView) findViewById(R.id.tv_comments_number);
            tv_comments_number.setVisibility(VISIBLE);
            tv_comments_number.setText(mItem.getCommentNum());
        }
        mImgStar.setImageResource(mItem.isStar() ? R.mipmap.ic_collect_solid : R.mipmap.ic_collect);
        setLikeNumber();
        synchronousState(null);
    }

    private TextView tv_like_number;

    /**
     * Reads the like count from the server by document id; a count of 0 leaves the label
     * untouched. The label's x is one third of the screen width left after 200 dp, plus 200 dp: on
     * a 1080 px screen at density 3, 200 dp is 600 px, width is 480, and x is 160 + 600 = 760 px.
     */
    final void setLikeNumber() {
        InteractionUtil.getDocumentPraiseCount(mItem.getId()).subscribe(count -> {
            if (count != 0) {
                tv_like_number = (TextView) findViewById(R.id.tv_like_number);
                tv_like_number.setVisibility(VISIBLE);
                tv_like_number.setText("" + count);
                int width = AppUtil.getWidth(getContext()) - AppUtil.dip2px(getContext(), 200);
                int x = width / 3 + AppUtil.dip2px(getContext(), 200);
                // Posted to the label, so x is set on a later message-queue turn, after the text
                // and visibility change.
                tv_like_number.post(() -> {
                    tv_like_number.setX(x);
                });
            }
        }, throwable -> throwable.printStackTrace());
    }

    public void setImageUrl(String imgUrl) {
        this.mImageUrl = imgUrl;

    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Builds a fresh bottom-anchored, full-width dialog on each open and rebinds mEditTextComment,
     * submit and the image views to it. These fields therefore refer to the latest dialog, and the
     * login replay clicks that latest submit button.
     */
    private void showCommentEditBox() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_comment);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_comment, null);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        mImgContent = (ImageView) contentView.findViewById(R.id.iv_content);
        mImgLayout = contentView.findViewById(R.id.layout_image);
        mEditTextComment = (EditText) contentView.findViewById(R.id.edit_comment);
        submit = (TextView) contentView.findViewById(R.id.btn_commit);

        View imageLayout = contentView.findViewById(R.id.layout_image_add);

        if(imageEnable) {
            imageLayout.setVisibility(VISIBLE);
        } else {
            imageLayout.setVisibility(GONE);
        }

        submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The text is trimmed, so whitespace-only input counts as empty.
                final String content = mEditTextComment.getText().toString().trim();

                // With a listener set, validation and posting are its job, and the dialog closes
                // only when it returns true; only this path passes imagePath on.
                if(commentListener != null) {
                    if(commentListener.onComment(content, imagePath)) {
                        dialog.dismiss();
                    }
                } else {
                    String id = mItem.getId();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.getInstance().showToast("评论不能为空");
                    } else if (content.length() > 500) {
                        ToastUtil.getInstance().showToast("评论最多500字");
                    } else {
                        InteractionUtil.addComment(getContext(), content, id, "0").subscribe(actionResult -> {
                            if (actionResult.state == InteractionUtil.ActionState.SUCCESS) {
                                hideInput();
                                dialog.dismiss();
                                ToastUtil.getInstance().ok().showToast("评论成功");
                                recordCommentEvent();
                            } else if (actionResult.state == InteractionUtil.ActionState.FAIL) {
                                hideInput();
                                ToastUtil.getInstance().showToast("评论失败");
                            } else if (actionResult.state == InteractionUtil.ActionState.LOGIN) {
                                // The dialog stays open with its text, so the login replay can
                                // click submit again.
                                needComment = true;
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            ToastUtil.getInstance().showToast("服务器忙，请稍后再试");
                        });
                    }
                }
            }
        });

        contentView.findViewById(R.id.btn_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                hideInput();
                dialog.dismiss();
            }
        });

        contentView.findViewById(R.id.tv_image).setOnClickListener(v -> {
            showImageChoosePopupWindow();
        });

        // Removing the image sets imagePath to an empty string, while opening the dialog or an
        // empty gallery result sets null, so a listener may see either when no image is chosen.
        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            mImgLayout.setVisibility(GONE);
            imagePath = "";
            hideInput();
        });

        // Clears any image chosen in a previous dialog before this one is shown.
        imagePath = null;

        dialog.show();
    }

    /**
     * Records both the WM comment operation and a generic CommentEvent; only the default comment
     * path calls this, after a successful post.
     */
    final void recordCommentEvent() {
        WMRecordUploadUtil.recordWMOperation(mItem, WMRecordUploadUtil.ActionType.CommentType, WMRecordUploadUtil.PageType.DetailPageType, null, null);
        RecordManager.recordEvent(new CommentEvent());
    }


    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Returning true closes the comment dialog; false keeps it open with its text.
     */
    public interface CommentListener {
        boolean onComment(String content, String imagePath);
    }

    private PopupWindow mImageChooseWindow;
    TRSNewsItem mItem;
    private RelativeLayout mLayoutIcShare;
    /**
     * Maps the index carried by a ShareEvent to the platform name passed to showShare.
     */
    private Map<Integer, String> sharePlatformMap = new HashMap<>();
    /**
     * Carries either an index plus the news item whose URL selects the receiving view, or a bare
     * platform name for any attached view.
     */
    public static class ShareEvent{
        int index;
        TRSNewsItem newsItem;
        String platFormName;

        public int getIndex() {
            return index;
        }

        public TRSNewsItem getNewsItem() {
            return newsItem;
        }

        public String getPlatFormName() {
            return platFormName;
        }

        public void setPlatFormName(String platFormName){
            this.platFormName = platFormName;
        }

        public ShareEvent(String platformName){
            this.platFormName = platformName;
        }

        public ShareEvent(int index, TRSNewsItem mItem) {
            this.index = index;
            this.newsItem = mItem;
        }
    }
    {
        // Instance initializers run before the constructor body, so the map is filled before
        // onAttachedToWindow can subscribe.
        sharePlatformMap.put(0,"Wechat");
        sharePlatformMap.put(1,"WechatMoments");
        sharePlatformMap.put(2,"SinaWeibo");
        sharePlatformMap.put(3,"QQ");
        sharePlatformMap.put(4,"QZone");
        sharePlatformMap.put(5,"WechatFavorite");
    }
    /**
     * An empty or null name opens the custom share activity, and "DisLike" only shows feedback and
     * records it. Other names are turned into a readable label for the share record; then
     * "CopyLink" copies the URL, and any other name goes to OnekeyShare for that platform.
     */
    public void showShare(String platformName) {
        if (TextUtils.isEmpty(platformName)) {
            showCustomShareDialog();
        } else {
            String sharePlatformName ="";
            if("DisLike".equals(platformName)){
                handleDisLike();
                WMRecordUploadUtil.recordWMOperation(mItem, WMRecordUploadUtil.ActionType.DisLikeType, WMRecordUploadUtil.PageType.DetailPageType, null, null);
                return;
            }
            if ("WechatMoments".equals(platformName)) {
                sharePlatformName = "分享到朋友圈";
            }
            if ("QQ".equals(platformName)) {
                sharePlatformName = "分享到QQ";
            }
            if ("QZone".equals(platformName)) {
                sharePlatformName = "分享到QQ空间";
            }
            if ("Wechat".equals(platformName)) {
                sharePlatformName = "分享到微信";
            }
            if ("SinaWeibo".equals(platformName)) {
                sharePlatformName = "分享到微博";
            }
            if ("WechatFavorite".equals(platformName)) {
                sharePlatformName = " 分享到微信收藏";
            }


            if ("ShortMessage".equals(platformName)) {
                sharePlatformName = "分享到短信";
            }

            if ("Email".equals(platformName)) {
                sharePlatformName = "分享到邮件";
            }

            if ("CopyLink".equals(platformName)) {
                sharePlatformName = "分享到邮件";
            }

            if ("CopyLink".equals(platformName)) {
                sharePlatformName = "分享到复制链接";
            }

            // The share is recorded here when chosen, and again in onComplete with the raw
            // platform name.
            WMRecordUploadUtil.recordWMOperation(mItem, WMRecordUploadUtil.ActionType.ShareType, WMRecordUploadUtil.PageType.DetailPageType, null, sharePlatformName);

            if ("CopyLink".equals(platformName)) {
                handleCopyLink();
                return;
            }
            final OnekeyShare oks = new OnekeyShare();
            oks.setTitle(mTitle);

            oks.setTitleUrl(mUrl);
            oks.setText(mDescription);
            if (!TextUtils.isEmpty(mImageUrl)) {
                oks.setImageUrl(mImageUrl);
            }

            // Without an image URL, the app logo cached by getImagePath is shared instead.
            if (!TextUtils.isEmpty(mImageUrl)) {
                oks.setImageUrl(mImageUrl);
            } else {
                oks.setImagePath(getImagePath(mContext));
            }

            oks.setUrl(mUrl);
            oks.setComment("我正在使用" + getResources().getString(R.string.app_name) + "，快来试试吧");
            oks.setSite(getResources().getString(R.string.app_name));
            oks.setSiteUrl(mUrl);
            oks.setSilent(false);
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    WMRecordUploadUtil.recordWMOperation(mItem, WMRecordUploadUtil.ActionType.ShareType, WMRecordUploadUtil.PageType.DetailPageType, null, platformName);

                    RecordManager.recordEvent(new com.calbedor.nxnews.common.recorde.base.event.ShareEvent());
                    ToastUtil.getInstance().showToast("分享成功");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    ToastUtil.getInstance().showToast("分享失败");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    ToastUtil.getInstance().showToast("取消分享");
                }
            });
            // The name is never empty in this branch, so the share is always aimed at the chosen
            // platform.
            if (!TextUtils.isEmpty(platformName)) {
                oks.setPlatform(platformName);
            }
            // Lets MyShareContentCustomizeCallback rewrite title, text and URL per platform just
            // before sending.
            oks.setShareContentCustomizeCallback(new MyShareContentCustomizeCallback());
            oks.show(mContext);
        }
    }

    private void handleDisLike() {
        ToastUtil.getInstance().ok().showToast("反馈成功 将减少相关新闻");
    }

    /**
     * Copies mItem's URL, which is mUrl for a new item, or the URL of the stored row that setUrl
     * matched.
     */
    private void handleCopyLink() {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(mItem.getUrl());
        ToastUtil.getInstance().ok().showToast("复制成功");
    }

    private void showCustomShareDialog() {
        mContext.startActivity(new Intent(mContext, CustomShareActivity.class));
    }
    /**
     * Writes the logo resource to a file in the app cache the first time, and on later calls
     * returns the same path without rewriting it; errors while creating or writing the file are
     * only printed.
     */
    private static String getImagePath(Context mContext) {
        File f = new File(NXApp.app().getCacheDir() + "/logo.png");
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap pic = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo);
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            pic.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f.getPath();
    }

    /**
     * For the first platform checked, the URL is appended to the title and used as both title and
     * text, and the separate URL is cleared. The email and short-message targets get a title and a
     * body built from mTitle and mUrl.
     */
    class MyShareContentCustomizeCallback implements ShareContentCustomizeCallback {

        @Override
        public void onShare(Platform platform, Platform.ShareParams shareParams) {
            if ("SinaWeibo".equals(platform.getName())) {
                String url = shareParams.getUrl();
                String newTitle = shareParams.getTitle() + url;
                shareParams.setText(newTitle);
                shareParams.setTitle(newTitle);
                shareParams.setUrl("");
            } else if ("Email".equals(platform.getName())) {
                shareParams.setTitle("向你分享:" + "《" + mTitle + "》");
                shareParams.setText("《" + mTitle + "》 来自于\"晨光资讯 " + "\"\n" + mUrl);
            } else if ("ShortMessage".equals(platform.getName())) {
                shareParams.setTitle("向你分享:" + "《" + mTitle + "》");
                shareParams.setText("《" + mTitle + "》 来自于\"晨光资讯 " + "\"\n" + mUrl);
            }
        }
    }

    private void showImageChoosePopupWindow() {
        // Opens the gallery, and the picked photos come back through callback below.
        GalleryUtil.openGallery(getContext(), callback, 1);
    }

    /**
     * Only the first returned photo is used: its path goes to imagePath and it is shown in the
     * preview of the most recent dialog, while an empty result hides the preview and clears the
     * path.
     */
    GalleryFinal.OnHanlderResultCallback callback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null && resultList.size() > 0) {
                PhotoInfo info = resultList.get(0);
                imagePath = info.getPhotoPath();
                mImgLayout.setVisibility(VISIBLE);
                Glide.with(getContext()).load(new File(info.getPhotoPath())).into(mImgContent);
            } else {
                imagePath = null;
                mImgLayout.setVisibility(GONE);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtil.getInstance().showToast(errorMsg);
        }
    };

    /**
     * Path of the image picked for the open dialog; it is reset to null each time a dialog is
     * shown.
     */
    String imagePath = "";
    private View mImgLayout;
    private ImageView mImgContent;
    private TextView submit;

    private RelativeLayout mLayoutLike;

    /**
     * Applies only when the context is an NXBaseActivity; any other context is left unchanged.
     */
    private void backgroundAlpha(float bgAlpha) {
        if (getContext() instanceof NXBaseActivity) {
            NXBaseActivity activity = (NXBaseActivity) getContext();
            activity.setAlpha(bgAlpha);
        }
    }

    /**
     * Depends on mEditTextComment, which only showCommentEditBox assigns, so it is meant for use
     * once a comment dialog has been built.
     */
    final void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditTextComment.getWindowToken(), 0);
    }
}
