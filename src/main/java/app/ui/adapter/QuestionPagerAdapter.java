/*
 * Serves the given fragments to a ViewPager by position; the list is kept by reference, not
 * copied, so the pager sees changes to it only after notifyDataSetChanged.
 */
package app.ui.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per question fragment.
 */
public class QuestionPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;

    public QuestionPagerAdapter(Activity activity, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
