/*
 * Abstract base for one skinnable attribute of a view. It records the attribute name and the
 * referenced resource's id, entry name and type name. Subclasses implement apply to push that
 * attribute onto a given view.
 */
package com.calbedor.library.skin.entity;

import android.view.View;

/**
 * 描述：SkinAttr：用来记录View 非Res属性 以及 Res属性的
 * 1.attrValueRefId
 * 2.attrValueRefName
 * 3.attrValueTypeName
 */

public abstract class SkinAttr {

    public String attrName;

    public int attrValueRefId;

    public String attrValueRefName;

    // color 或 drawable
    public String attrValueTypeName;


    /**
     * Type-name constants for subclasses, spelled like Android's color and drawable resource type
     * names.
     */
    protected static final String RES_TYPE_NAME_COLOR = "color";
    protected static final String RES_TYPE_NAME_DRAWABLE = "drawable";

    @Override
    public String toString() {
        return "SkinAttr " + "\n[" +
                "\nattrName=" + attrName +
                ", \nattrValueRefId=" + attrValueRefId +
                ", \nattrValueRefName=" + attrValueRefName +
                ", \nattrValueTypeName=" + attrValueTypeName + "\n]";
    }

    public abstract void apply(View view);


}
