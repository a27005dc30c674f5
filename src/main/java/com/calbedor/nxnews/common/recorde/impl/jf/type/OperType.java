/*
 * Enumerates scored user operations, each with a display label, a code string, a per-operation
 * amount and a flag saying whether its toast appears every time; needShowToast decides whether to
 * toast, and getToastMessage and getToastIcon supply the toast's text and drawable.
 */
package com.calbedor.nxnews.common.recorde.impl.jf.type;

import android.content.Context;

import com.calbedor.library.util.SpUtil;
import com.calbedor.nxnews.R;

/**
 * @类描述: 积分的类型
 */
public enum OperType {
    OT_INVITECODE("使用邀请码", "INVITECODE", 100, true),
    OT_MOBILE_VERIFY("绑定手机号", "MOBILE_VERIFY", 50, true),
    OT_READ_NEWS("阅读新闻", "READ_NEWS", 2, false),
    OT_COMMENT("发表评论", "COMMENT", 5, false),
    OT_READ_TOPIC("阅读专题", "READ_TOPIC", 5, false),
    OT_SHARE_NEWS("分享新闻", "SHARE_NEWS", 5, false),
    OT_READ_EPAPER("阅读数字报", "READ_EPAPER", 2, false),
    OT_SUBMIT_GOVMSGBOX("问政提问", "SUBMIT_GOVMSGBOX", 5, true),
    OT_CHECKIN("签到", "CHECKIN", 2, true),
    OT_LOGIN("登录", "LOGIN", 2, true),

    OT_REVELATION("报料", "REVELATION", 10, true),
    OT_FEEDBACK("反馈", "FEEDBACK", 2, true);

    String desc;
    String value;
    int perNumber;
    boolean showAways;
    /**
     * This is mutable state on a singleton constant, so it lasts for the whole process; once it is
     * true, the preference is not read again until restart.
     */
    boolean readSP;

    OperType(String _desc, String _value, int _number, boolean _showAways) {
        this.desc = _desc;
        this.value = _value;
        this.perNumber = _number;
        this.showAways = _showAways;
    }

    public String getDesc() {
        return desc;
    }

    public String getValue() {
        return value;
    }

    public int getPerNumber() {
        return perNumber;
    }

    /**
     * Trace for OT_READ_NEWS on a fresh install: the first call finds no mark, stores it and
     * returns true. Later calls in that process skip the read and return false, and after a
     * restart the stored mark makes it false too.
     */
    public boolean needShowToast(Context context) {
        if (showAways) {
            return true;
        }
        String key = "key_jf_" + value;
        // 非总是提示的类型，只在首次读取且从未提示过时提示一次
        if (!readSP) {
            boolean haveShow = SpUtil.getBoolean(context, key, false);
            readSP = true;
            if (!haveShow) {
                SpUtil.putBoolean(context, key, true);
                return true;
            }
        }
        return false;
    }

    public String getToastMessage() {
        return desc + "积分+" + perNumber;
    }

    public static int getToastIcon() {
        return R.drawable.ic_money;
    }
}
