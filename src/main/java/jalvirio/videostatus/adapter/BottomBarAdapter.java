/*
 * Holds the fragments of the bottom tabs in a list filled through addFragments; getItem and
 * getCount read that same list, so page n is the nth fragment added.
 */
package jalvirio.videostatus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the bottom tabs, in the order they are added.
 */
public class BottomBarAdapter extends FragmentPagerAdapter {

    /**
     * Filled before the adapter is attached.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public BottomBarAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragments(Fragment fragment) {
        fragments.add(fragment);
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
