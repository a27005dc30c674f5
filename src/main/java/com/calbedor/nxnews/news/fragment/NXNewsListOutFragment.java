/*
 * Adds nothing, so it behaves exactly like NXNewsListFragment.
 */
package com.calbedor.nxnews.news.fragment;

public class NXNewsListOutFragment extends NXNewsListFragment {

}
