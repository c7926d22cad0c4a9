/*
 * Pager adapter over a fixed array of fragments, one page per element, with optional titles by
 * position. FragmentPagerAdapter asks getItem for a page only when none is attached yet.
 * instantiateItem lets an ItemInstantiateListener see each page object as it is attached or
 * reused.
 */
package com.evvilio.libeskygo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

/**
 * A fragment pager adapter with a fixed set of pages and optional titles.
 *
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    int[] ids;
    int pageCount;
    List<String> titles;
    List<Fragment> fragments;

    public TabPagerAdapter.ItemInstantiateListener instantiateListener;

    public interface ItemInstantiateListener {
        Object onItemInstantiated(ViewGroup container, int position, Object object);
    }

    public TabPagerAdapter(FragmentManager fragmentManager, int[] ids, String[] titles, Fragment[] fragments) {
        super(fragmentManager);
        this.ids = ids;
        // A null titles array makes every page title null.
        this.titles = (titles != null) ? Arrays.asList(titles) : null;
        this.fragments = (fragments != null) ? Arrays.asList(fragments) : null;
        // fragments must be non-null; its length fixes the page count for the adapter's whole
        // life.
        this.pageCount = fragments.length;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (titles != null) ? titles.get(position) : null;
    }

    @Override
    public Fragment getItem(int position) {
        return position < fragments.size() ? fragments.get(position) : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        if (instantiateListener != null) {
            // The listener's return value is ignored; the pager receives the object from the
            // superclass.
            instantiateListener.onItemInstantiated(container, position, object);
        }
        return object;
    }
}
