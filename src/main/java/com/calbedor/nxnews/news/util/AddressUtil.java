/*
 * Empty utility class with no fields or methods.
 */
package com.calbedor.nxnews.news.util;

public class AddressUtil {
}
