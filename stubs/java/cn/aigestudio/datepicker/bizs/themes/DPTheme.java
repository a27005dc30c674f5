// Stand-in for DatePicker (cn.aigestudio.datepicker): the colours of the calendar. The picker asks for
// them each time it draws.
package cn.aigestudio.datepicker.bizs.themes;

public abstract class DPTheme {
    /** Background of the days. */
    public abstract int colorBG();

    /** Circle behind the picked day. */
    public abstract int colorBGCircle();

    /** Background of the month title bar. */
    public abstract int colorTitleBG();

    /** Month title and arrows. */
    public abstract int colorTitle();

    /** Today's number (when today is shown). */
    public abstract int colorToday();

    /** Day numbers and week-day names. */
    public abstract int colorG();

    /** Festival names (this stand-in has no festival table). */
    public abstract int colorF();

    /** Saturday and Sunday numbers. */
    public abstract int colorWeekend();

    /** Holidays (this stand-in has no holiday table). */
    public abstract int colorHoliday();
}
