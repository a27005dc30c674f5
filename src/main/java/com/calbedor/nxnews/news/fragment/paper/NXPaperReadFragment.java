/*
 * Runs a newspaper reader screen with a spinner of papers, a three-entry menu and two child
 * fragments stacked in one container. onCreate subscribes to four bus events and then fetches the
 * paper list. When the list arrives, the spinner listener is called by hand for position 0, which
 * fetches that paper's most recent date and then calls loadPaperData. The fragment ignores
 * getPaper's return value and gets issue data only from PaperDataGetEvent, which refills the
 * section list shared with the section popup. Date-change and retry events rerun loadPaperData
 * with the current paper and date.
 */
package com.calbedor.nxnews.news.fragment.paper;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbedor.library.retry.base.BaseFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.bean.NXPaper;
import com.calbedor.nxnews.news.bean.PaperItem;
import com.calbedor.nxnews.news.event.paper.OnSectionSelectedEvent;
import com.calbedor.nxnews.news.event.paper.PaperDataGetEvent;
import com.calbedor.nxnews.news.event.paper.PaperDateChangeEvent;
import com.calbedor.nxnews.news.event.paper.PaperRetryEvent;
import com.calbedor.nxnews.news.server.PaperDataServer;
import com.calbedor.nxnews.news.widget.PaperDateSelectedPopWindowV2;
import com.calbedor.nxnews.news.widget.PaperSectionPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NXPaperReadFragment extends BaseFragment {

    LinearLayout layout_menu;
    Spinner spinner;

    PaperCatalogFragment pageCatalogFragment = new PaperCatalogFragment();
    PaperLayoutFragment pageLayoutFragment = new PaperLayoutFragment();

    PaperSectionPopWindow paperSectionPopWindow;
    PaperDateSelectedPopWindowV2 mDateSelectedPopWindow;
    /**
     * Filled by initView with the menu's TextView children in layout order, which assumes the menu
     * has at most three of them.
     */
    TextView[] textViews = new TextView[3];
    /**
     * Starts at -1 so the first onMenuSelected(0) is not handled as a repeat tap. Only 0 or 1 is
     * ever stored, so the date dismiss listener can restore the highlight to the current page.
     */
    int selectedIndex = -1;
    private int readSectionIndex = 0;

    List<PaperItem> paperList = new ArrayList<>();
    /**
     * This list object is passed to the section popup's constructor, so it is cleared and refilled
     * in place instead of replaced.
     */
    List<NXPaper.SectionsBean> sectionsBeanList = new ArrayList<>();
    PaperItem selectedPaperItem = null;
    NXPaper paper;
    //被选中的日期
    Date selectedDate = new Date();
    /**
     * Formats the date string sent to getPaper as zero-padded year/month/day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    private ArrayAdapter spinnerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscriptions are made before the first fetch so that events caused by that fetch are
        // not missed.
        register();
        loadPaperList();
    }

    private void loadPaperList() {
        showLoading();
        PaperDataServer.getPaperList()
                .subscribe(
                        (List<PaperItem> paperItems) -> {
                            // A null or empty list shows the retry view, and retry() calls
                            // loadPaperList again.
                            if (paperItems == null || paperItems.size() == 0) {
                                showRetry();
                            } else {
                                paperList.clear();
                                paperList.addAll(paperItems);
                                spinnerAdapter.notifyDataSetChanged();
                                // Calls the listener directly because notifying the adapter may
                                // not make the spinner report a selection. The null parent and
                                // view are safe because the listener never reads them.
                                spinnerListener.onItemSelected(null, null, 0, 0);
                                showContent();
                            }
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            showRetry();
                        }
                );
    }

    private void register() {
        mSubscription = RxBus.getDefault()
                .toObserverable(PaperDataGetEvent.class)
                .subscribe(event -> {
                    // paper is assigned before the null check, so a null payload clears it and
                    // makes displayPaperSectionPopWind return early.
                    paper = event.getData();
                    if (paper == null)
                        return;
                    sectionsBeanList.clear();
                    if (paper.getSections() != null)
                        sectionsBeanList.addAll(paper.getSections());
                    if (paperSectionPopWindow != null)
                        paperSectionPopWindow.updateSectionList();
                });
        saveForUnSubscribe(mSubscription);

        mSubscription = RxBus.getDefault()
                .toObserverable(OnSectionSelectedEvent.class)
                .subscribe(event -> {
                    if (paperSectionPopWindow != null && paperSectionPopWindow.isShowing())
                        paperSectionPopWindow.dismiss();
                    readSectionIndex = event.getPosition();
                    if (paperSectionPopWindow != null)
                        paperSectionPopWindow.setReadSectionIndex(readSectionIndex);
                    // If the catalog fragment sent the selection, it is not told to scroll to that
                    // section again.
                    if (pageCatalogFragment != null && event.getForm() != pageCatalogFragment.getClass()) {
                        pageCatalogFragment.scrollToSection(readSectionIndex);
                    }
                });
        saveForUnSubscribe(mSubscription);

        mSubscription = RxBus.getDefault()
                .toObserverable(PaperRetryEvent.class)
                .subscribe(event -> loadPaperData());
        saveForUnSubscribe(mSubscription);

        mSubscription = RxBus.getDefault()
                .toObserverable(PaperDateChangeEvent.class)
                .subscribe(paperDateEvent -> {
                    selectedDate = paperDateEvent.getData();
                    loadPaperData();
                });
        saveForUnSubscribe(mSubscription);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_page_read;
    }

    @Override
    protected void initView(View view) {
        layout_menu = (LinearLayout) view.findViewById(R.id.layout_menu);
        // menu index counts only the TextView children
        int j = 0;
        for (int i = 0; i < layout_menu.getChildCount(); i++) {
            View child = layout_menu.getChildAt(i);
            if (child instanceof TextView) {
                // Copies j because j changes after this point, while the lambda needs an
                // effectively final value.
                int finalJ = j;
                child.setOnClickListener(v -> onMenuSelected(finalJ));
                textViews[j++] = (TextView) child;
            }
        }

        // Both children share one container, and showPageLayout and showPageCatalog hide one and
        // show the other.
        getChildFragmentManager().beginTransaction()
                .add(R.id.content, pageCatalogFragment)
                .add(R.id.content, pageLayoutFragment)
                .commit();

        onMenuSelected(0);

        spinner = (Spinner) view.findViewById(R.id.spinner);
        // The adapter wraps paperList directly, so refilling that list plus notifyDataSetChanged
        // updates the spinner. ArrayAdapter shows each item's toString().
        spinnerAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, paperList);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(spinnerListener);
    }

    @Override
    protected void retry() {
        loadPaperList();
    }

    private AdapterView.OnItemSelectedListener spinnerListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Compares by identity, so reselecting the same item does nothing. After a
                    // list reload the items are new objects, so position 0 is fetched again.
                    if (selectedPaperItem == paperList.get(position)) {
                        return;
                    }
                    selectedPaperItem = paperList.get(position);
                    PaperDataServer.getRecentDate(selectedPaperItem.getId())
                            .subscribe(recentDate -> {
                                                // The paper's most recent date replaces any earlier
                                                // chosen date, and an open date popup is updated to
                                                // match.
                                                selectedDate = recentDate;
                                                if (mDateSelectedPopWindow != null)
                                                    mDateSelectedPopWindow.setSelectedDate(selectedDate, selectedPaperItem.getId());
                                                loadPaperData();
                                            },
                                            error -> {
                                                error.printStackTrace();
                                                showRetry();
                                            });

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };

    private void onMenuSelected(int index) {
        // A repeat tap on entry 0 toggles the section popup and on entry 2 toggles the date popup.
        // A repeat tap on entry 1 does nothing.
        if (index == selectedIndex) {
            if (index == 0) {
                displayPaperSectionPopWind();
            } else if (index == 2) {
                showPageDate();
            }
            return;
        }
        // The date entry only opens a popup over the current page, so selectedIndex keeps pointing
        // at that page.
        if (index != 2) {
            selectedIndex = index;
        }

        int color = getActivity().getResources().getColor(R.color.title_color);
        for (TextView tv : textViews) {
            tv.setTextColor(color);
        }
        // For index 2 this highlight stays until the date popup's dismiss listener resets it.
        textViews[index].setTextColor(getResources().getColor(R.color.colorPrimary));
        switch (index) {
            case 0:
                showPageLayout();
                break;
            case 1:
                showPageCatalog();
                break;
            case 2:
                showPageDate();
                break;
        }
    }

    private void displayPaperSectionPopWind() {
        if (paper == null) {
            return;
        }
        // The popup is created once and then reused. Its height is the root height minus the menu
        // bottom, for example 1920 - 200 = 1720 pixels, so layout must have run first.
        if (paperSectionPopWindow == null) {
            //设置PopupWindow 的高度
            int height = mBaseView.getHeight() - layout_menu.getBottom();
            paperSectionPopWindow = new PaperSectionPopWindow(
                    getActivity(),
                    sectionsBeanList,
                    height,
                    readSectionIndex);
        }
        if (paperSectionPopWindow.isShowing()) {
            paperSectionPopWindow.dismiss();
        } else {
            paperSectionPopWindow.showAsDropDown(layout_menu);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup is dismissed and released only if it is showing, so a created but hidden popup
        // stays referenced.
        if (paperSectionPopWindow != null && paperSectionPopWindow.isShowing()) {
            paperSectionPopWindow.dismiss();
            paperSectionPopWindow = null;
        }
    }

    final void loadPaperData() {
        // Without a selected paper there is no id to request, so date and retry events have no
        // effect until the first spinner selection.
        if (selectedPaperItem == null) {
            return;
        }

        // getPaper's return value is not used here.
        PaperDataServer.getPaper(selectedPaperItem.getId(), dateFormat.format(selectedDate));
    }

    /**
     * 显示日期选择
     */
    private void showPageDate() {
        if (mDateSelectedPopWindow == null) {
            int height = mBaseView.getHeight() - layout_menu.getBottom();
            mDateSelectedPopWindow = new PaperDateSelectedPopWindowV2(getActivity(), height, null);

            mDateSelectedPopWindow.setOnDismissListener(() -> {
                textViews[2].setTextColor(getResources().getColor(R.color.title_color));
                // Removes the date highlight and highlights the current page again. For example,
                // with selectedIndex 1 the catalog entry turns primary.
                textViews[selectedIndex].setTextColor(getResources().getColor(R.color.colorPrimary));
            });

            // This only runs when the popup is created. Later date changes reach the popup through
            // the spinner listener. An empty id is passed if no paper has been selected yet.
            mDateSelectedPopWindow.setSelectedDate(selectedDate,
                    selectedPaperItem == null ? "" : selectedPaperItem.getId());
        }

        if (mDateSelectedPopWindow.isShowing()) {
            mDateSelectedPopWindow.dismiss();
        } else {
            mDateSelectedPopWindow.showAsDropDown(layout_menu);
        }
    }

    /**
     * 显示 版面目录
     */
    private void showPageCatalog() {
        // Hiding and showing instead of replacing keeps both child fragments and their state
        // alive.
        getChildFragmentManager().beginTransaction().hide(pageLayoutFragment).show(pageCatalogFragment).commit();
    }

    /**
     * 显示版面内容
     */
    private void showPageLayout() {
        // This is the page for menu entry 0, which is also the default shown by initView.
        getChildFragmentManager().beginTransaction().hide(pageCatalogFragment).show(pageLayoutFragment).commit();
    }
}
