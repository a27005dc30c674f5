/*
 * Shows app-wide toasts with an icon above the message, centred on the screen, through a single
 * instance that initialize creates; getInstance returns null until initialize has been called. The
 * chained methods ok, collect, cancelCollect and custom only choose the icon for the next
 * showToast, which sets the choice back to the warning icon after showing. One Toast object is
 * reused across calls, so a new message replaces the view of the previous one, and cancelToast
 * hides whatever is current.
 */
package com.calbedor.library.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.library.R;

/**
 * 自定义toast工具,使用方法:1)ToastUtil.getInstance().showToast("", );
 *
 */
public class ToastUtil {
    private Context mContext;
    private Toast mToast;
    private TextView mTextView;
    /**
     * Icon choice for the next toast only; showToast sets it back to TYPE_WARING after each toast
     * it shows.
     */
    private ToastUtil.TYPE type = TYPE.TYPE_WARING;
    /**
     * Kept after a toast is shown, but only read while type is TYPE_CUSTOM.
     */
    private int customIconId = 0;
    private String preString;

    private static ToastUtil mInstance;

    public static ToastUtil getInstance() {
        return mInstance;
    }

    public static void initialize(Context context) {
        mInstance = new ToastUtil(context);
    }

    private ToastUtil(Context context) {
        mContext = context;
    }

    public void showToast(String string) {
        // Empty or null text returns before the type reset, so an icon chosen with ok() or similar
        // carries over to the next non-empty toast.
        if (TextUtils.isEmpty(string)) {
            return;
        }
        // Created once and reused; later calls replace its view and text instead of making a new
        // Toast.
        if (mToast == null) {
            mToast = Toast.makeText(mContext, string, Toast.LENGTH_SHORT);
        }
        View toastRoot = View.inflate(mContext, R.layout.view_toast, null);
        if (null != toastRoot) {
            mTextView = (TextView) toastRoot.findViewById(android.R.id.message);
            // setText looks up the view with android.R.id.message inside the toast's view, so
            // setView must come first and the inflated layout must hold a TextView with that id.
            mToast.setView(toastRoot);
            mToast.setText(string);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            toastRoot.setLayoutParams(layoutParams);

            // Measuring with unspecified specs gives the wrap-content size that the offsets below
            // use to centre the toast.
            toastRoot.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int toastRootWidth = toastRoot.getMeasuredWidth();
            int toastRootHeight = toastRoot.getMeasuredHeight();

            int imageId = R.drawable.ic_waring;
            switch (type) {
                case TYPE_OK:
                    imageId = R.drawable.ic_ok;
                    break;
                case TYPE_WARING:
                    imageId = R.drawable.ic_waring;
                    break;
                case TYPE_COLLECT:
                    imageId = R.drawable.ic_do_collect;
                    break;
                case TYPE_CANCEL_COLLECT:
                    imageId = R.drawable.ic_cancel_collect;
                    break;
                case TYPE_CUSTOM:
                    imageId = customIconId;
                    break;
                default:
                    break;
            }
            Drawable drawable = mContext.getResources().getDrawable(imageId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mTextView.setCompoundDrawables(null, drawable, null, null);

            // The offsets place the top-left corner so the toast sits in the middle; for example,
            // a 1080-pixel-wide screen and a 400-pixel-wide toast give an x offset of 340.
            int xoffset = (mContext.getResources().getDisplayMetrics().widthPixels - toastRootWidth) / 2;
            int yoffset = (mContext.getResources().getDisplayMetrics().heightPixels - toastRootHeight) / 2;
            mToast.setGravity(Gravity.TOP | Gravity.LEFT, xoffset, yoffset);
            mToast.show();
            type = TYPE.TYPE_WARING;
        }


    }

    public ToastUtil ok() {
        type = TYPE.TYPE_OK;
        return this;
    }

    public ToastUtil custom(int id) {
        type = TYPE.TYPE_CUSTOM;
        customIconId = id;
        return this;
    }

    public ToastUtil collect() {
        type = TYPE.TYPE_COLLECT;
        return this;
    }

    public ToastUtil cancelCollect() {
        type = TYPE.TYPE_CANCEL_COLLECT;
        return this;
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    private enum TYPE {TYPE_OK, TYPE_WARING, TYPE_COLLECT, TYPE_CANCEL_COLLECT, TYPE_CUSTOM}

}
