/*
 * Pairs an attribute name with a resource id, both public and set once by the constructor.
 */
package com.calbedor.library.skin.entity;

/**
 * 描述：Apply 运行时所需要的属性
 */

public class DynamicAttr {

    public String attrName;
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
