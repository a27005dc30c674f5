/*
 * Runs the news search screen and keeps a local history of past keywords in the SQLite table
 * records. queryData rebuilds the history adapter and switches which of three areas is visible:
 * the history list, the results container, or the empty view. search trims and screens the
 * keyword, builds the search URL and hands it to the results fragment. The keyword is stored as
 * history only if it is not already there. Touching the field, tapping a history row or pressing
 * Enter all lead back into queryData or search, which share the adapter and the three views.
 */
package com.calbedor.nxnews.common.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.base.NXBaseActivity;
import com.calbedor.nxnews.common.recorde.impl.wm.WMRecordUploadUtil;
import com.calbedor.nxnews.news.fragment.NXNewsSearchFragment;

import java.net.URLEncoder;

/**
 * 文件描述：搜索界面
 */
public class SearchActivity extends NXBaseActivity implements View.OnKeyListener {

    EditText et_search;

    private TextView tv_clear;
    private MyListView listView;
    private FrameLayout content;
    private ScrollView scroll_history;
    private SQLiteDatabase db;
    private BaseAdapter adapter;
    /**
     * Built with the activity as its context. Reads in hasData and queryData and writes in the
     * insert and delete methods all go through this one helper.
     */
    private RecordSQLiteOpenHelper helper = new RecordSQLiteOpenHelper(this);
    /**
     * The single %s receives the URL-encoded keyword in search.
     */
    private static String searchUrlFormat = "http://app.news.example/subSiteSearch/servlet/scyl_search?keyword=%s";
    View layout_empty;
    NXNewsSearchFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // The results fragment is placed in R.id.content but hidden. search shows it only for a
        // keyword that passes the checks, and hides it again otherwise.
        fragment = new NXNewsSearchFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .hide(fragment)
                .commit();

        et_search = (EditText) this.findViewById(R.id.et_search);
        listView = (MyListView) this.findViewById(R.id.listView);
        tv_clear = (TextView) this.findViewById(R.id.tv_clear);
        content = (FrameLayout) this.findViewById(R.id.content);
        scroll_history = (ScrollView) this.findViewById(R.id.scroll_history);
        et_search.setOnKeyListener(this);
        // The soft keyboard is requested 500 ms after creation rather than at once.
        et_search.postDelayed(() -> showInput(), 500);
        layout_empty = findViewById(R.id.layout_empty);

        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reloads the full history on each touch. Returning false lets the EditText still
                // take the touch for focus and cursor placement.
                queryData("");
                if (adapter.isEmpty()) {
                    scroll_history.setVisibility(View.GONE);
                } else {
                    content.setVisibility(View.GONE);
                }
                return false;
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteData();
                queryData("");
            }
        });
        // After this call adapter is non-null, which the touch listener and onDestroy depend on.
        queryData("");

        if (adapter.isEmpty()) {
            //为空，显示空界面
            layout_empty.setVisibility(View.VISIBLE);
        }
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The history's last cursor is released with the screen.
        ((CursorAdapter) adapter).getCursor().close();
        super.onDestroy();
    }


    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // Enter produces both a down and an up event. Acting only on ACTION_DOWN runs one
                // search per press. Returning false leaves the key to the EditText's own handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                }
                break;

            default:
                break;
        }
        return false;
    }

    private void search() {
        String keyword = et_search.getText().toString();
        keyword = keyword.trim();

        // A keyword of only spaces is empty after trim, so it gets the toast and any shown results
        // are hidden.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.getInstance().showToast("请输入关键词");
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(fragment)
                    .commit();
        } else {
            boolean haveSuspictSql = sqlValidate(keyword);
            if (haveSuspictSql) {
                ToastUtil.getInstance().showToast("关键词包含非法字符串\n请重新输入");
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(fragment)
                        .commit();
            } else {


                TRSNewsItem news = new TRSNewsItem();
                //录制
                WMRecordUploadUtil.recordWMSearch(keyword);

                // The one-argument URLEncoder.encode uses the platform default charset, which on
                // Android is UTF-8. For example, "news today" becomes keyword=news+today.
                String url = String.format(searchUrlFormat, URLEncoder.encode(keyword));

                // The URL is set before refresh so the reload uses the new keyword.
                fragment.setUrl(url);
                fragment.refresh();
                fragment.showLoading();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .show(fragment)
                            .commit();
                content.setVisibility(View.VISIBLE);
                layout_empty.setVisibility(View.GONE);
                scroll_history.setVisibility(View.GONE);

                // Keeps history free of duplicates. The text is trimmed again, giving the same
                // string as keyword. A search started from a history row never re-inserts it.
                boolean hasData = hasData(keyword);
                if (!hasData) {
                    insertData(et_search.getText().toString().trim());
                }
            }
        }
    }

    private void showInput() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et_search, 0);
    }

    protected static boolean sqlValidate(String keyword) {
        // Lower-casing first makes the match ignore case, so "SELECT" is caught as "select".
        keyword = keyword.toLowerCase();//统统都转换为小写，对关键词过滤
        String badStr = "'|select|update|and|or|delete|insert|truncate|char|into|substr|declare|exec|master|drop|execute|union|;|--|+|,|like|//|/|%|#|*|$|@|\"|http|cr|lf|<|>|(|)";
        // split takes a regex, so the pipe is escaped. The tokens are then matched with indexOf,
        // which is literal, so "+", "*" and "(" need no escaping.
        String[] badStrs = badStr.split("\\|");
        for (int i = 0; i < badStrs.length; i++) {
            // Matching is by substring, not whole word. "world" returns true because it contains
            // "or", and "across" because it contains "cr".
            if (keyword.indexOf(badStrs[i]) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     是否已有该搜索记录

     **/
    private boolean hasData(String tempName) {
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name =?", new String[]{tempName});
        // moveToNext is true when at least one row has exactly this name. The cursor is closed
        // before returning either way.
        boolean hasData = cursor.moveToNext();
        cursor.close();
        return hasData;
    }

    private void deleteData() {
        db = helper.getWritableDatabase();
        // Removes every history row. The empty view appears only when the results area is also
        // hidden, so showing results are left in place.
        db.execSQL("delete from records");
        db.close();
        scroll_history.setVisibility(View.GONE);
        if (content.getVisibility() == View.GONE)
            layout_empty.setVisibility(View.VISIBLE);
    }

    private void insertData(String tempName) {
        db = helper.getWritableDatabase();
        db.execSQL("insert into records(name) values(?)", new Object[]{tempName});
        db.close();
    }

    private void deleteDataById(String id) {
        db = helper.getWritableDatabase();
        // Called from the delete icon of a history row, with that row's _id value.
        db.execSQL("delete from records where id=?", new Object[]{id});
        db.close();
    }

    private void queryData(String tempName) {
        // An empty tempName gives the pattern "%%", which matches every row; rows come ordered by
        // id, highest first. The previous adapter's cursor is closed, as this one replaces it.
        if (adapter != null) {
            ((CursorAdapter) adapter).getCursor().close();
        }
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name like ?"
                + " order by id desc ", new String[]{"%" + tempName + "%"});
//由于后面要使用到SimpleCursorAdapter,而这个适配器的查询必须要返回_id，所以这里查询记录的时候，需要将id字段作为_id返回，这是一个约定
        adapter = new SimpleCursorAdapter(this, R.layout.list_history, cursor, new String[]{"name"},
                new int[]{R.id.tv_name}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                super.bindView(view, context, cursor);

                // _id is the alias for id set in the query below. It is read here while the cursor
                // sits on the row being bound.
                final String itemId = cursor.getString(cursor.getColumnIndex("_id"));
                final String itemName = cursor.getString(cursor.getColumnIndex("name"));

                View img_del = view.findViewById(R.id.img_delete);

                img_del.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Deletes the row, then rebuilds the whole list from a fresh query instead
                        // of updating this adapter.
                        deleteDataById(itemId);
                        queryData("");
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Filling the field first lets search read the keyword from et_search as
                        // it does for typed input.
                        et_search.setText(itemName);
                        search();
                    }
                });
            }
        };

        // With no history the old adapter (its cursor now closed) stays on the list, but its scroll
        // container is hidden and the empty view and results area are shown.
        if (adapter.isEmpty()) {
            layout_empty.setVisibility(View.VISIBLE);
            scroll_history.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        } else {
            // The new adapter is attached only when it has rows.
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            scroll_history.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }
    }
}
