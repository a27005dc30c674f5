/*
 * Builds a full-width popup with a slider whose steps are label indexes and a row of equally wide
 * labels. Dragging the slider or tapping a label reports that step's index and text to the
 * listener at once. The popup stays open after a choice until a touch lands outside it.
 */
package com.calbedor.nxnews.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbedor.nxnews.R;

import java.util.List;

/**
 * A bottom popup with a scale of labels (e.g. font sizes) over a slider. Moving the slider, or
 * tapping a label, selects that step and tells the listener at once.
 */
public class ScaleSelectorPopupWindow extends PopupWindow {

    public interface Listener {
        void onSelected(int position, String value);
    }

    private SeekBar seekBar;

    public ScaleSelectorPopupWindow(Activity activity, List<String> labels, int selectedIndex, Listener listener) {
        // Focusable, so the popup takes key input. The transparent background lets
        // setOutsideTouchable close it on outside touches.
        super(View.inflate(activity, R.layout.popu_scale_selector, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // With 5 labels the slider runs from 0 to 4, one step per label.
        seekBar.setMax(labels.size() - 1);
        seekBar.setProgress(selectedIndex);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are reported here. Label taps set the progress in code and
                // report by themselves, so this check avoids a second call.
                if (fromUser) {
                    listener.onSelected(progress, labels.get(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        LinearLayout layoutLabels = (LinearLayout) view.findViewById(R.id.layout_labels);
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            TextView label = new TextView(activity);
            label.setText(labels.get(i));
            label.setGravity(Gravity.CENTER);
            label.setOnClickListener(v -> {
                seekBar.setProgress(position);
                listener.onSelected(position, labels.get(position));
            });
            // Zero width with weight 1 gives every label an equal share of the row.
            layoutLabels.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
