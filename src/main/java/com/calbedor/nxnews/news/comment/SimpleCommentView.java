/*
 * Collects a comment or reply in a dialog anchored to the bottom of the screen and sends it
 * through InteractionUtil.addComment, which answers SUCCESS, FAIL or LOGIN. Tapping the bar calls
 * reply("0"), and other code may call reply with a comment id; showCommentEditBox then reads
 * parentCommentsId to choose the title and the toast wording. A LOGIN answer sets needComment, and
 * the UserEvent subscription made while the view is attached clicks submit again after a LOG_IN
 * event. On success a DocCommentsUpdate carrying docId is posted on RxBus so listeners can refresh
 * that document's comments.
 */
package com.calbedor.nxnews.news.comment;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.util.NoDoubleClickListener;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.util.interaction.InteractionUtil;
import com.calbedor.nxnews.mine.UserEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Bottom comment bar that opens a full-width dialog for a top-level comment or, after reply(), a
 * reply to the comment with that id.
 */
public class SimpleCommentView extends RelativeLayout {

    /**
     * Document id sent with every comment and carried in DocCommentsUpdate; it stays empty until
     * setDocId is called.
     */
    String docId = "";
    private Subscription mSubscribe;
    private List<Subscription> subscriptionList = new ArrayList<>();

    /**
     * Set when addComment answers LOGIN; the LOG_IN handler clears it before clicking submit, so
     * one login resubmits only once.
     */
    boolean needComment = false;
    /**
     * "0" means a top-level comment; any other value makes the dialog a reply to the comment with
     * that id.
     */
    String parentCommentsId = "0";

    EditText mEditTextComment;
    /**
     * Recomputed each time a dialog opens and used to pick the success and failure toast texts.
     */
    boolean reply;
    /**
     * Submit button of the most recently opened dialog, so the login handler always clicks the
     * latest dialog's button; it is only non-null after a dialog has been shown.
     */
    private TextView submit;

    private Context mContext;


    public SimpleCommentView(Context context) {
        this(context, null);
    }

    public SimpleCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }


    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_simple_comment, this);
        // Tapping the bar always opens a top-level comment dialog, which overwrites any parent id
        // left over from an earlier reply.
        findViewById(R.id.layout_edit_comment).setOnClickListener(v -> reply("0"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Stores the previous subscription (null on the first attach) before replacing it, so
        // onDetachedFromWindow also unsubscribes subscriptions made on earlier attaches.
        subscriptionList.add(mSubscribe);
        // Resubmit a pending comment once the user has logged in
        mSubscribe = RxBus.getDefault().toObserverable(UserEvent.class)
                .subscribe(userEvent -> {
                    if (userEvent.getUserEvent() == UserEvent.LOG_IN) {
                        if (needComment) {
                            needComment = false;
                            // performClick runs the same NoDoubleClickListener path as a user tap
                            // and resends the text still in the edit box; needComment can only be
                            // true after submit was assigned.
                            submit.performClick();
                        }
                    }
                });
        subscriptionList.add(mSubscribe);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribing stops login events from reaching a detached view; null entries and
        // subscriptions that are already unsubscribed are skipped.
        for (Subscription subscription : subscriptionList) {
            if ((subscription != null) && (!subscription.isUnsubscribed())) {
                subscription.unsubscribe();
            }
        }
    }


    private void showCommentEditBox() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_comment);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_comment, null);

        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width combined with bottom gravity lays the dialog across the bottom of the screen
        // as an input sheet.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);


        // Reset first because the field persists between dialogs; for example, a reply dialog
        // followed by reply("0") would otherwise keep the reply title and wording.
        reply = false;
        if (!"0".equals(parentCommentsId)) {
            TextView tvTitle = contentView.findViewById(R.id.tv_title);
            tvTitle.setText("回复评论");
            reply = true;
        }

        mEditTextComment = contentView.findViewById(R.id.edit_comment);

        submit = contentView.findViewById(R.id.btn_commit);
        submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only an empty string is rejected; text made only of spaces passes
                // TextUtils.isEmpty and is sent.
                String content = mEditTextComment.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.getInstance().showToast("评论不能为空");
                } else {
                    // Each result state is handled separately, and the error branch covers
                    // failures of the request itself while leaving the dialog open.
                    InteractionUtil.addComment(getContext(), content, docId, parentCommentsId)
                            .subscribe(actionResult -> {
                                if (actionResult.state == InteractionUtil.ActionState.SUCCESS) {
                                    hideInput();
                                    dialog.dismiss();
                                    ToastUtil.getInstance().ok().showToast(reply ? "回复成功" : "评论成功");
                                    RxBus.getDefault().post(new DocCommentsUpdate(docId));
                                    // Reset on success. After FAIL or LOGIN this dialog still
                                    // replies to the same parent; the bottom bar opens a top-level
                                    // comment.
                                    parentCommentsId = "0";
                                } else if (actionResult.state == InteractionUtil.ActionState.FAIL) {
                                    hideInput();
                                    ToastUtil.getInstance().showToast(reply ? "回复失败" : "评论失败");
                                } else if (actionResult.state == InteractionUtil.ActionState.LOGIN) {
                                    // The dialog stays open with its text so a LOG_IN UserEvent can
                                    // resubmit it.
                                    needComment = true;
                                }
                            }, throwable -> {
                                throwable.printStackTrace();
                                ToastUtil.getInstance().showToast("服务器忙，请稍后再试");
                            });
                }
            }
        });

        // Closing discards the typed text; needComment is left as it is.
        contentView.findViewById(R.id.btn_close).setOnClickListener(view -> {
            dialog.dismiss();
            hideInput();
        });

        dialog.show();
    }

    /**
     * Pass a comment id to reply to that comment, or "0" for a top-level comment; each call builds
     * a new dialog.
     */
    public void reply(String parentCommentsId) {
        this.parentCommentsId = parentCommentsId;
        showCommentEditBox();
    }

    /**
     * Uses the window token of the last dialog's edit box, so it must run after showCommentEditBox
     * has assigned mEditTextComment.
     */
    final void hideInput() {
        InputMethodManager inputManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mEditTextComment.getWindowToken(), 0);
    }

    /**
     * RxBus event posted after a successful submit; it carries the document id so subscribers can
     * tell which document's comments changed.
     */
    public static class DocCommentsUpdate {
        private String docId = "0";

        public DocCommentsUpdate(String docId) {
            this.docId = docId;
        }

        public String getDocId() {
            return docId;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }
    }


}
