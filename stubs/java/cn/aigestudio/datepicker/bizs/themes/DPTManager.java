// Stand-in for DatePicker (cn.aigestudio.datepicker): holds the theme every picker draws with.
package cn.aigestudio.datepicker.bizs.themes;

public class DPTManager {
    private static final DPTManager INSTANCE = new DPTManager();
    private DPTheme theme = new DPCNTheme();

    public static DPTManager getInstance() {
        return INSTANCE;
    }

    public void initCalendar(DPTheme theme) {
        this.theme = theme;
    }

    public DPTheme theme() {
        return theme;
    }
}
