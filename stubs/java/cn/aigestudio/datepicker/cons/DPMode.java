// Stand-in for DatePicker (cn.aigestudio.datepicker): how days are picked; SINGLE: one day.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}
