/*
 * Two-button dialog whose title, content and button labels come from a WarringInfo. A custom
 * layout id, when set, hides the content text and inflates that layout into the layout_custom
 * container. The cancel button always dismisses and then runs cancelListener. The allow button
 * runs actionListener and dismisses only when no action listener is set. A set width is stored and
 * applied on resume, or at once if the view already exists.
 */
package com.calbedor.nxnews.common.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.nxnews.R;

public class NXCustomDialogFragment extends DialogFragment{

    private ActionListener actionListener;
    private ActionListener cancelListener;

    private boolean allow = false;

    private WarringInfo warringInfo;

    private CustomViewInitListener customViewInitListener;

    public interface ActionListener{
        void doAction();
    }

    /**
     * Text fields default to empty strings. A custom_layout_id of 0 means no custom layout, and it
     * has no setter, so only the five-argument constructor can set one.
     */
    public static class WarringInfo{
        public WarringInfo(String title, String content, String cancel, String allow) {
            this(title, content, cancel, allow, 0);
        }

        public WarringInfo(){

        }

        public WarringInfo(String title, String content, String cancel, String allow, int custom_layout_id){
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.allow = allow;
            this.custom_layout_id = custom_layout_id;
        }

        private String title = "";
        private String content = "";
        private String cancel = "";
        private String allow = "";
        private int custom_layout_id;

        public void setTitle(String title){
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCancel(String cancel) {
            this.cancel = cancel;
        }

        public void setAllow(String allow) {
            this.allow = allow;
        }
    }

    /**
     * Zero means the dialog window's size is left unchanged.
     */
    private int width = 0;

    /**
     * Android recreates fragments through the no-argument constructor, so after a recreation the
     * listeners are null and the WarringInfo has only its defaults.
     */
    @SuppressLint("ValidFragment")
    public NXCustomDialogFragment(ActionListener actionListener, ActionListener cancelListener, WarringInfo warringInfo){
            this.actionListener = actionListener;
            this.cancelListener = cancelListener;
            this.warringInfo = warringInfo;
    }

    public NXCustomDialogFragment(){
        this(null, null, new WarringInfo());
    }

    public void setActionListener(ActionListener actionListener){
        this.actionListener = actionListener;
    }

    public void setCancelListener(ActionListener actionListener){
        this.cancelListener = actionListener;
    }

    public void setWarringInfo(WarringInfo warringInfo){
        this.warringInfo = warringInfo;
    }


    /**
     * Before the view exists the value is only stored for onResume. A width of 0 is stored but
     * does not undo a width already applied.
     */
    public void setWidth(int width){
        this.width = width;
        if(getView() != null && width != 0) {
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if (width != 0) {
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called before the content view is returned, which is when a window feature must be
        // requested.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置边框透明


        View view = inflater.inflate(R.layout.fragment_warring, container, false);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_allow = (Button) view.findViewById(R.id.btn_allow);
        // warringInfo must be non-null by this point, because its fields are read directly.
        tv_title.setText(warringInfo.title);
        tv_content.setText(warringInfo.content);
        btn_cancel.setText(warringInfo.cancel);
        btn_allow.setText(warringInfo.allow);

        // Dismisses first, then runs the callback.
        btn_cancel.setOnClickListener(v -> {
            getDialog().dismiss();
            if(cancelListener != null){
                cancelListener.doAction();
            }
        });
        // With an action listener set, the dialog stays open, and the listener must dismiss it if
        // needed.
        btn_allow.setOnClickListener(v -> {
            if(actionListener != null){
                actionListener.doAction();
            } else {
                getDialog().dismiss();
            }
        });

        if(warringInfo.custom_layout_id != 0){
            tv_content.setVisibility(View.GONE);
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // Because attachToRoot is true, inflate returns the layout_custom container rather
            // than the root of the custom layout, and that container is what the init listener
            // receives.
            View customView = layoutInflater.inflate(warringInfo.custom_layout_id, (FrameLayout) view.findViewById(R.id.layout_custom) ,true);
            // Must be set before onCreateView runs, or it is never called for this view.
            if (customViewInitListener != null) {
                customViewInitListener.onViewCreated(customView);
            }
        }

        return view;
    }

    public void setCustomViewInitListener(CustomViewInitListener customViewInitListener) {
        this.customViewInitListener = customViewInitListener;
    }

    public interface CustomViewInitListener {
        void onViewCreated(View view);
    }
}
