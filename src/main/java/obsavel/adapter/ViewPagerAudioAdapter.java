/*
 * Supplies a ViewPager with NumbOfTabs pages, each a fresh music list fragment whose type is fixed
 * by the index given at construction.
 */
package obsavel.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import obsavel.fragment.FreeMusicListFragment;
import obsavel.fragment.MusicListFragment;

public class ViewPagerAudioAdapter extends FragmentStatePagerAdapter {
    int NumbOfTabs;
    Context mContext;
    int index=0;

    public ViewPagerAudioAdapter(FragmentManager fm, int numbOfTabs, Context context, int index) {
        super(fm);
        this.mContext = context;
        this.index=index;

        this.NumbOfTabs = numbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {


        // Position is ignored: index 0 gives a FreeMusicListFragment on every page, and any other
        // index gives a MusicListFragment.
        if (index == 0)
            return new FreeMusicListFragment(mContext);
        else
            return new MusicListFragment(mContext);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
