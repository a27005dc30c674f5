/*
 * Binds DepartmentItem rows to layout_item_department, showing each department's COMPANYNAME and
 * reply count. The name is coloured by list position: the first three rows each get their own rank
 * colour, and every later row gets one shared default colour read from resources.
 */
package com.calbedor.nxnews.news.adapter.politics;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.application.TRSApplication;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.bean.DepartmentItem;

public class DepartmentListAdapter extends CommonAdapter<DepartmentItem> {

    /**
     * Static, so every adapter instance shares it; each constructor call sets it again from
     * R.color.title_color, and it stays 0 until the first adapter is built.
     */
    private static int defaultColor;//通用颜色

    //根据内容的排名显示不同颜色的字
    private static int FIRST_COLOR = Color.parseColor("#ff0008");
    private static int SECOND_COLOR = Color.parseColor("#ff6000");
    private static int THIRD_COLOR = Color.parseColor("#ffb400");

    public DepartmentListAdapter(Context context) {
        super(context, R.layout.layout_item_department);
        defaultColor = TRSApplication.app().getResources().getColor(R.color.title_color);
    }

    @Override
    protected void convert(ViewHolder holder, DepartmentItem departmentItem, int position) {

        TextView tv_title = holder.getView(R.id.tv_title);
        // The colour is set on every bind, not only for the top three rows, because a recycled
        // view would otherwise keep a rank colour at a later position.
        tv_title.setTextColor(getFontColorByIndex(position));
        holder.setText(R.id.tv_title, departmentItem.getCOMPANYNAME());
        TextView tv_number = holder.getView(R.id.tv_number);
        // A REPLYCOUNT of 12 shows as "回复12".
        tv_number.setText("回复" + departmentItem.getREPLYCOUNT());
    }

    /**
     * Positions 0, 1 and 2 map to the three rank colours, and any other index, negative ones
     * included, gets defaultColor; index 5, for example, returns defaultColor.
     */
    private static int getFontColorByIndex(int index) {
        int color = 0;
        switch (index){
            case 0:
                color = FIRST_COLOR;
                break;
            case 1:
                color = SECOND_COLOR;
                break;
            case 2:
                color = THIRD_COLOR;
                break;
            default:
                color = defaultColor;
                break;
        }
        return color;
    }
}
