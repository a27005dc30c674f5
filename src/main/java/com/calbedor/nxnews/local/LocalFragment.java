/*
 * Shows the local tab as one sectioned list. It fetches the page data and the releases together
 * and rebuilds the sections from both. Only then does it ask the weather service about the page's
 * city to fill the weather bar. The sections are one per news block, then the releases, then the
 * service grid, whose cells sit two to a row while other rows span the width. Each time the tab is
 * resumed or unhidden, it posts an event that shows the shared top bar with the channel's title.
 */
package com.calbedor.nxnews.local;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.library.adapter.recyclerview.section.SectionRVAdapter;
import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.rx.http.HttpService;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.event.TopBarDisplayEvent;
import com.calbedor.nxnews.common.util.RxUtils;
import com.calbedor.nxnews.local.section.NewsSection;
import com.calbedor.nxnews.local.section.ReleaseSection;
import com.calbedor.nxnews.local.section.ServiceGridSection;
import com.calbedor.nxnews.local.util.WeatherUtil;
import com.calbedor.nxnews.service.DividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * 本地 (a first-level tab): today's weather of the local city over the local page's sections, its
 * news blocks, the official weibo releases ("官方发布") and the life-service grid ("生活服务"). The
 * page comes from the tab's url (LocalServerData), the releases from RELEASE_URL (ReleaseData).
 */
public class LocalFragment extends TRSFragment {
    private static final String RELEASE_URL = "http://news-app.example/zyzx/wb/release/index.json";

    private SectionRVAdapter mSectionAdapter;
    /**
     * Index of the service grid section, −1 before data arrives. Then 2 × −1 + 1 = −1 matches no
     * view type, so every row spans both columns.
     */
    private int mGridSection = -1;
    private View layoutWeather;
    private ImageView ivWeather;
    private TextView tvWeather;

    @Override
    protected int getLayoutID() {
        return R.layout.layout_fragment_local;
    }

    @Override
    protected void initView(View view) {
        layoutWeather = view.findViewById(R.id.layout_weather);
        ivWeather = (ImageView) view.findViewById(R.id.iv_weather);
        tvWeather = (TextView) view.findViewById(R.id.tv_weather);
        RecyclerView rvLocal = (RecyclerView) view.findViewById(R.id.rv_local);
        mSectionAdapter = new SectionRVAdapter(getActivity());
        // The service grid's cells take one of two columns; headers and news rows take both.
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Treats view type 2 × section + 1 as the grid section's items: with grid section
                // 3, type 7 takes one column.
                return mSectionAdapter.getItemViewType(position) == 2 * mGridSection + 1 ? 1 : 2;
            }
        });
        rvLocal.setLayoutManager(glm);
        rvLocal.addItemDecoration(new DividerItemDecoration(getActivity()));
        rvLocal.setAdapter(mSectionAdapter);
        loadData();
    }

    private void loadData() {
        showLoading();
        // zip emits only once both requests succeed. A failure in either shows the retry view and
        // a toast, and retry runs the whole pair again.
        mSubscription = Observable.zip(TRSHttpUtil.getInstance().loadData(getUrl(), LocalServerData.class),
                TRSHttpUtil.getInstance().loadData(RELEASE_URL, ReleaseData.class), Pair::create)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(data -> onDataReceived(data.first, data.second), e -> {
                    showRetry();
                    ToastUtil.getInstance().showToast("数据加载出错");
                });
    }

    private void onDataReceived(LocalServerData page, ReleaseData release) {
        // Clearing first keeps a reload from stacking a second copy of every section.
        mSectionAdapter.removeAllSections();
        for (LocalServerData.LocalServiceItem news : page.getNews()) {
            mSectionAdapter.addSection(new NewsSection(getActivity(), news));
        }
        mSectionAdapter.addSection(new ReleaseSection(getActivity(), release));
        // The grid is added last, and the tag that addSection returns is parsed into its number
        // for the span lookup.
        mGridSection = Integer.parseInt(mSectionAdapter.addSection(new ServiceGridSection(getActivity(), page.getService())));
        mSectionAdapter.notifyDataSetChanged();
        showContent();
        // The weather waits for the page, which supplies the city.
        loadWeather(page.getCity());
    }

    /**
     * Today's weather of the city, its icon chosen from the weather text; the bar stays hidden
     * when there is none.
     */
    private void loadWeather(String city) {
        Map<String, String> query = new HashMap<>();
        query.put("location", city);
        query.put("output", "json");
        // The subscription is handed to saveForUnSubscribe. Errors are only printed, which leaves
        // the bar as it was.
        saveForUnSubscribe(HttpService.getInstance().getService(WeatherApi.class).loadWeatherData(query)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(weather -> {
                    // An empty reply, or a result with no days, leaves the bar untouched.
                    if (weather.getResults().isEmpty() || weather.getResults().get(0).getWeatherData().isEmpty()) {
                        return;
                    }
                    WeatherList.Result result = weather.getResults().get(0);
                    WeatherList.Weather today = result.getWeatherData().get(0);
                    ivWeather.setImageResource(WeatherUtil.getWeatherPicThroughName(today.getWeather()));
                    // Joins city, weather and temperature with two spaces between each.
                    tvWeather.setText(result.getCurrentCity() + "  " + today.getWeather() + "  " + today.getTemperature());
                    layoutWeather.setVisibility(View.VISIBLE);
                }, Throwable::printStackTrace));
    }

    @Override
    protected void retry() {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        showTopBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        showTopBar();
    }

    /** The shared top bar, titled with the tab's title, while this tab is shown. */
    private void showTopBar() {
        // onHiddenChanged also runs when the tab is hidden, so the event is posted only while it
        // is visible.
        if (!isHidden()) {
            TopBarDisplayEvent event = new TopBarDisplayEvent();
            event.setShow(true);
            event.setFullScreen(false);
            // Needs a TRSChannel under the "channel" argument.
            event.setTitle(((TRSChannel) getArguments().getSerializable("channel")).getTitle());
            RxBus.getDefault().post(event);
        }
    }
}
