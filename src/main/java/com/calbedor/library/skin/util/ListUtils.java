/*
 * Empty means the list is null or has no elements.
 */
package com.calbedor.library.skin.util;

import java.util.List;

public class ListUtils {
    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }
}
