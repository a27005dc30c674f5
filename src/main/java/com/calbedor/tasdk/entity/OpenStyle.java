/*
 * TAController reports the tracker's current constant name as the search action.
 */
package com.calbedor.tasdk.entity;

/**
 * 页面打开的方式：应用内跳转，或从后台切回前台
 */
public enum OpenStyle {
    CommonOpenStytle, ForegroundOpenStyle
}
