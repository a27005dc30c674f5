/*
 * Builds the three fixed pages of a reply-ranking pager from one root Area. Page 0 is a
 * DepartmentListFragment given the root's DISTRICTCODE, page 1 is an AreaListFragment of the
 * root's direct children, and page 2 is an AreaListFragment of all grandchildren gathered across
 * those children. The constructor creates all three fragments once, and getItem hands them out by
 * position.
 */
package com.calbedor.nxnews.news.adapter.politics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calbedor.nxnews.news.bean.Area;
import com.calbedor.nxnews.news.fragment.politics.AreaListFragment;
import com.calbedor.nxnews.news.fragment.politics.DepartmentListFragment;

import java.util.ArrayList;

public class ReplayRankPagerAdapter extends FragmentPagerAdapter{

    private String NXCodeID;
    private ArrayList<Area> cityList = new ArrayList<>();
    private ArrayList<Area> countyList = new ArrayList<>();
    /**
     * Indexed by pager position; getItem returns these same instances and never creates new ones.
     */
    Fragment[] fragments = new Fragment[3];


    public ReplayRankPagerAdapter(FragmentManager fm, Area area) {
        super(fm);

        // A null root is rejected because every page's arguments come from it.
        if(area == null){
            throw new RuntimeException("Area must be not null");
        }

        this.NXCodeID = area.getDISTRICTCODE();
        // This replaces the empty list from the field initialiser, so cityList is null when the
        // root has no children, and that null goes into the city page's bundle.
        this.cityList = area.getCHILDRENDISTRICTS();
        if(cityList != null){
            // Flattens two levels in city order: cities holding 3 and 4 counties give a countyList
            // of 7 areas, and cities with null children add nothing.
            for(Area city: cityList){
                if(city.getCHILDRENDISTRICTS() != null){
                    for(Area county : city.getCHILDRENDISTRICTS()){
                        countyList.add(county);
                    }
                }
            }
        }

        DepartmentListFragment departmentListFragment = new DepartmentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DepartmentListFragment.KEY_AREA_CODE, NXCodeID);
        departmentListFragment.setArguments(bundle);

        AreaListFragment cityListFragment = new AreaListFragment();
        Bundle cityBundle = new Bundle();
        cityBundle.putSerializable(AreaListFragment.KEY_AREA_LIST, cityList);
        cityListFragment.setArguments(cityBundle);

        AreaListFragment countyListFragment = new AreaListFragment();
        Bundle countyBundle = new Bundle();
        countyBundle.putSerializable(AreaListFragment.KEY_AREA_LIST, countyList);
        countyListFragment.setArguments(countyBundle);

        fragments[0] = departmentListFragment;
        fragments[1] = cityListFragment;
        fragments[2] = countyListFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
