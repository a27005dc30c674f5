/*
 * Declares the app's custom permission names as string constants in the nested permission class,
 * each prefixed with the application id, for receiving push messages.
 */
package com.calbedor.nxnews;

public final class Manifest {
  public static final class permission {
    /**
     * 接收推送消息
     */
    public static final String MESSAGE = "com.calbedor.nxnews.push.permission.MESSAGE";
    public static final String JPUSH_MESSAGE = "com.calbedor.nxnews.permission.JPUSH_MESSAGE";
    public static final String C2D_MESSAGE = "com.calbedor.nxnews.permission.C2D_MESSAGE";
    /**
     * 统一接收推送消息权限
     */
    public static final String MIPUSH_RECEIVE = "com.calbedor.nxnews.permission.MIPUSH_RECEIVE";
  }
}
