/*
 * Skin attribute that sets the typeface of a TextView from the font path in Const. Views of any
 * other type are left untouched.
 */
package com.calbedor.library.skin.entity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calbedor.library.Const;
import com.calbedor.library.util.TypeFaceUtil;

/**
 * 描述：字体属性
 */

public class FontAttr extends SkinAttr {
    @Override
    public void apply(View view) {
        if (view instanceof TextView){
            // If loading throws, setTypeface(null) falls back to the system default typeface, so
            // the text still renders.
            try {
                ((TextView)view).setTypeface(TypeFaceUtil.getInstance().getCurrentTypeface(Const.CURRENT_FONT_PATH));
            }catch (Exception e){
                Log.v("FontLoad","Load Typeface fail! Will use the default font!");
                ((TextView)view).setTypeface(null);
            }

        }
    }
}
