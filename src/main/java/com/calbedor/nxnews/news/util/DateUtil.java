package com.calbedor.nxnews.news.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {

    /**
     * The five days before the given one, oldest first: for the 10th, the 5th to the 9th.
     */
    public static List<Date> getBeforeFiveDays(Date date) {
        List<Date> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 5; i >= 1; i--) {
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, -i);
            days.add(calendar.getTime());
        }
        return days;
    }
}
