package com.calbedor.nxnews.news.fragment;

/**
 * 专题页：以新闻列表展示专题地址(EXTRA_URL)下的文章，点击规则与频道列表相同
 */
public class TopicFragment extends NXNewsListFragment {

}
