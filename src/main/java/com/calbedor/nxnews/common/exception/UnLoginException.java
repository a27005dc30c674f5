package com.calbedor.nxnews.common.exception;

/**
 * 实现该异常 是标识功能需要登录
 * 需要登录的方法 在抛出异常时请声明
 * 调用这些方法需要捕获异常或者try代码块
 */
public class UnLoginException extends Exception {

}
