/*
 * Binds one view to the skin attributes it needs; apply hands that view to each attribute in list
 * order.
 */
package com.calbedor.library.skin.entity;

import android.view.View;

import com.calbedor.library.skin.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：SkinItem: 对应控件，控件所需需要换肤的属性
 */

public class SkinItem {
    // One Item may Have more than one Skin Attr
    //单个控件对应的需要换肤的属性集合
    public List<SkinAttr> attrs = new ArrayList<>();
    public View view;

    public void apply() {
        // Skips the loop when ListUtils reports the list empty.
        if (!ListUtils.isEmpty(attrs)) {
            for (SkinAttr attr : attrs) {
                attr.apply(view);
            }
        }
    }

    public void clean() {
        if (!ListUtils.isEmpty(attrs)) {
            for (SkinAttr attr : attrs) {
            }
        }
    }

    @Override
    public String toString() {
        // Reads the view's class name, so view must be set before toString is called or it throws
        // NullPointerException.
        return "SkinItem [view=" + view.getClass().getSimpleName() + ", attrs=" + attrs + "]";
    }
}
