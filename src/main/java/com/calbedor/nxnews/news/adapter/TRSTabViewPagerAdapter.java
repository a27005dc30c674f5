/*
 * Supplies one fragment per channel to a tabbed ViewPager, using channel titles as tab titles, and
 * lets the channel list change at run time. getItem rewrites each channel's numeric type into a
 * code for TRSViewFactory, creates the fragment and records its title in fragmentMap.
 * notifyDataSetChanged gives each new title a lasting id, marks titles missing from the previous
 * snapshot, and then saves the current titles into preIds. getItemId and getItemPosition use this
 * state to key pages by title, so the list must be edited through add, addAll or clear and
 * followed by notifyDataSetChanged before pages for new titles are requested.
 */
package com.calbedor.nxnews.news.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.library.application.TRSViewFactory;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.nxnews.news.fragment.leader.NXLeaderNewsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TRSTabViewPagerAdapter extends FragmentPagerAdapter {

    private static final String KEY_FRAGMENT_TITLE = "key_fragment_title";
    /**
     * 模块上下文
     */
    protected Context mContext;
    /*
    * 频道数据
    * */
    protected List<TRSChannel> mChannels;

    public TRSTabViewPagerAdapter(Context ctx, FragmentManager fm, List<TRSChannel> channels) {
        super(fm);
        mContext = ctx;
        mChannels = channels;

    }

    @Override
    public Fragment getItem(int position) {
        TRSChannel channel = mChannels.get(position);
        // The type must parse as an int. Values 0 to 9 are mapped to codes, and any other number
        // leaves the type as it is. The channel object itself is changed, so a second call for the
        // same position parses the code: "1" becomes "2003", and on the next call "2003" matches
        // no case and stays unchanged.
        switch (Integer.parseInt(channel.getType())) {
            case 0:
                channel.setType("2004");
                break;
            case 1:
                channel.setType("2003");
                break;
            case 2:
                channel.setType("2005");
                break;
            case 3:
                channel.setType("2007");
                break;
            case 4:
                channel.setType("2006");
                break;
            case 5:
                channel.setType("2004");
                break;
            case 6:
                channel.setType("2004");

                break;
            case 7:
                channel.setType("2004");
                break;
            case 8:
                channel.setType("2004");
                break;
            case 9:
                channel.setType("2004");
                break;
        }

        Fragment fragment = TRSViewFactory.createFragment(mContext, channel);
        // Only NXLeaderNewsFragment receives the channel, under its KEY_CHANNEL.
        if (fragment instanceof NXLeaderNewsFragment) {
            Bundle args = new Bundle();
            args.putSerializable(NXLeaderNewsFragment.KEY_CHANNEL, channel);
            fragment.setArguments(args);
        }

        // Keyed by fragment instance, so getItemPosition can recover the title from the fragment
        // object the pager passes back.
        fragmentMap.put(fragment, channel.getTitle());

        return fragment;
    }

    @Override
    public int getCount() {
        return mChannels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mChannels.get(position).getTitle();
    }

    /**
     * 获取适配器的数据集合
     *
     * @return 适配器数据集合
     */
    public List<TRSChannel> getChannels() {
        return mChannels;
    }

    /**
     * 添加单条数据
     *
     * @param item 待添加数据
     */
    public void add(TRSChannel item) {
        mChannels.add(item);
    }

    /**
     * 添加多条数据
     *
     * @param dataList 待添加多条数据
     */
    public void addAll(List<TRSChannel> dataList) {
        mChannels.addAll(dataList);
    }

    /**
     * 清空数据
     */
    public void clear() {
        mChannels.clear();
    }

    private Map<Fragment,String> fragmentMap = new HashMap<Fragment,String>();

    @Override
    public int getItemPosition(Object object) {
        int returnValue = POSITION_UNCHANGED;
        Fragment changedFragment = (Fragment) object;
        String changedFragmentTitle = fragmentMap.get(changedFragment);

        // preId is the title's index in the titles saved at the last notifyDataSetChanged, and
        // newId is its index in the current list. Equal indexes give POSITION_UNCHANGED, a moved
        // title returns its new index, and a missing title gives POSITION_NONE, which removes the
        // page. When [A,B,C] becomes [B,A,C], A has preId 0 and newId 1, so 1 is returned.
        int preId = TextUtils.isEmpty(changedFragmentTitle)?-1:preIds.indexOf(changedFragmentTitle);
        int newId = -1;
        int len = getCount();
        for(int i = 0; i < len; i++){
            if(getPageTitle(i).equals(changedFragmentTitle)){
                newId = i;
                break;
            }
        }
        if(newId != -1 && newId == preId){
            Log.i("TabPagerAdapter", "title="+changedFragmentTitle+" "+"POSITION_UNCHANGED");
            returnValue = POSITION_UNCHANGED;
        }else if(newId != -1){
            Log.i("TabPagerAdapter", "title="+changedFragmentTitle +" "+"newId="+newId);
            returnValue = newId;
        }else{
            Log.i("TabPagerAdapter", "title="+changedFragmentTitle +" "+"POSITION_NONE");
            returnValue = POSITION_NONE;
        }
        return returnValue;
    }


    /**
     * id starts at 1 and only grows, so each title seen by notifyDataSetChanged gets a positive id
     * that stays in IdsMap even after the title is removed.
     */
    int id = 1;
    Map<String, Integer> IdsMap = new HashMap<String, Integer>();
    List<String> preIds = new ArrayList<String>();
    private Set<String> changedSet = new HashSet<String>();
    /**
     * changIndex counts down from -1 and gives negative ids, which cannot clash with IdsMap's
     * positive ones. changedMap keeps each negative id once it has been given.
     */
    private int changIndex = -1;
    private Map<String,Integer> changedMap = new HashMap<String,Integer>();

    @Override
    public long getItemId(int position) {
        // The lookup order is: an id already in changedMap; then a new negative id for a title
        // marked new by the last notifyDataSetChanged; then the title's id from IdsMap.
        // FragmentPagerAdapter tags fragments by this id, so a new id makes it create a new
        // fragment instead of reusing a stored one. For example, the first call for a new title X
        // returns -1 and moves changIndex to -2, and later calls for X return -1 again.
        String title = (String) getPageTitle(position);
        long result = -1;
        if( changedMap.containsKey(title) ){
            result = changedMap.get(title);
        }else if(changedSet.contains(title)){
            result = changIndex;
            changedMap.put(title,changIndex--);
        }else{
            int tmpId = IdsMap.get(title);
            if( tmpId != -1 ){
                result = tmpId;
            }else{
                result = changIndex;
                changedMap.put(title,changIndex--);
            }
        }
        return result;
    }

    @Override
    public void notifyDataSetChanged() {
        // Titles serve as identity, so two channels with the same title share one id.
        for(TRSChannel temp : mChannels){
            if(!IdsMap.containsKey(temp.getTitle())) IdsMap.put(temp.getTitle(),id++);
        }
        // On the first call preIds is empty, so no title is marked. Later calls mark every IdsMap
        // title that was absent from the previous snapshot, including a removed title that
        // returns.
        if (preIds.size() > 0) {
            changedSet.clear();
            Set<String>  tempSet = IdsMap.keySet();
            for(Iterator<String> iter = tempSet.iterator(); iter.hasNext(); ){
                String temp = iter.next();
                if( !preIds.contains(temp) ){
                    changedSet.add(temp);
                }
            }
        }
        Log.i("TabPagerAdapter", "notifyDataSetChanged");
        super.notifyDataSetChanged();
        // preIds is rebuilt only after super.notifyDataSetChanged, because the pager calls
        // getItemPosition during that call and needs the old order.
        preIds.clear();
        int len = getCount();
        for(int i = 0; i < len; i++){
            preIds.add((String) getPageTitle(i));
        }
    }
}
