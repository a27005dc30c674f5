// Stand-in for DatePicker (cn.aigestudio.datepicker): the days ("yyyy-M-d") that get the top-left decor.
package cn.aigestudio.datepicker.bizs.calendars;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DPCManager {
    private static final DPCManager INSTANCE = new DPCManager();
    private final Set<String> decorTL = new HashSet<>();

    public static DPCManager getInstance() {
        return INSTANCE;
    }

    /** Marks exactly these days. */
    public void setDecorTL(List<String> days) {
        setDecorTL(days, true);
    }

    /** clear: the days marked before are forgotten; otherwise these are added to them. */
    public void setDecorTL(List<String> days, boolean clear) {
        if (clear) decorTL.clear();
        decorTL.addAll(days);
    }

    /** Adds those of the days that fall in the given month (1-based). */
    public void updateDecorTL(List<String> days, int year, int month) {
        String prefix = year + "-" + month + "-";
        for (String day : days) {
            if (day.startsWith(prefix)) decorTL.add(day);
        }
    }

    public boolean isDecorTL(String day) {
        return decorTL.contains(day);
    }
}
