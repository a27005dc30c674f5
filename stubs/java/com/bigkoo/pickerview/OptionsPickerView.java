// Stand-in for Android-PickerView (com.bigkoo.pickerview): a bottom dialog with a cancel/submit bar and
// one or two linked wheel columns (android.widget.NumberPicker); the second column shows the list that
// belongs to the item picked in the first.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int titleColor = 0xFF000000;
        private int titleBgColor = 0xFFF5F5F5;
        private int bgColor = 0xFFFFFFFF;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int dividerColor = 0xFFD5D5D5;
        private int textColorCenter = 0xFF2A2A2A;
        private int contentTextSize = 18;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        /** In sp. */
        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Dialog dialog;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private List<T> items1;
    private List<List<T>> items2;

    private OptionsPickerView(final Builder b) {
        Context c = b.context;
        int pad = (int) (12 * c.getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(c);
        bar.setBackgroundColor(b.titleBgColor);
        TextView cancel = label(c, "取消", b.cancelColor, pad);
        // The title is always empty here, because this stub's Builder has no setters for the title
        // text or the cancel and submit labels, which the library's Builder offers.
        TextView title = label(c, "", b.titleColor, pad);
        title.setGravity(Gravity.CENTER);
        TextView submit = label(c, "确定", b.submitColor, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        View divider = new View(c);
        divider.setBackgroundColor(b.dividerColor);

        LinearLayout wheels = new LinearLayout(c);
        wheel1 = wheel(c, b);
        wheel2 = wheel(c, b);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(b.bgColor);
        root.addView(bar);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(wheels);

        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);

        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fillSecond(newVal));
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            int second = wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : 0;
            // options3 is always 0, because this stub has only two columns, while the library's
            // setPicker also takes a third linked list.
            b.listener.onOptionsSelect(wheel1.getValue(), second, 0, v);
        });
    }

    private static TextView label(Context c, String text, int color, int pad) {
        TextView tv = new TextView(c);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private static NumberPicker wheel(Context c, Builder b) {
        NumberPicker p = new NumberPicker(c);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Before Android 10, NumberPicker has no text colour or size setters, so
        // setTextColorCenter and setContentTextSize do nothing there; the library draws its own
        // wheel and applies both on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            p.setTextColor(b.textColorCenter);
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.contentTextSize,
                    c.getResources().getDisplayMetrics()));
        }
        return p;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    /** options2Items.get(i) is the second column shown while item i of the first is picked. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        items1 = options1Items;
        items2 = options2Items;
        fill(wheel1, items1);
        fillSecond(0);
    }

    private void fillSecond(int first) {
        fill(wheel2, items2 == null || first >= items2.size() ? null : items2.get(first));
    }

    private static void fill(NumberPicker p, List<?> items) {
        if (items == null || items.isEmpty()) {
            p.setVisibility(View.GONE);
            return;
        }
        p.setVisibility(View.VISIBLE);
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            Object o = items.get(i);
            names[i] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
        }
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.length - 1);
        p.setDisplayedValues(names);
        p.setValue(0);
        p.setWrapSelectorWheel(false);
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
