/*
 * Hosts a three-page horizontal ViewPager, with a team menu on each side and the match screen in
 * the middle, and reports page changes on the application's event bus. onCreateView inflates the
 * layout, gets the bus from the application, fills the pager and opens it on the central page.
 * Each later selection posts a VerticalPageChangedEvent that says whether the central match page
 * is now showing. The bus has to be fetched before the listener is attached, because
 * onPageSelected posts to it.
 */
package co.alrotor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.activity.MatchActivity;
import co.alrotor.event.VerticalPageChangedEvent;
import co.alrotor.fragment.match.MatchFragment;
import co.alrotor.fragment.menu.TeamMenuFragment;
import co.alrotor.view.adapters.PagerAdapter;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

public class MiddleCompositeFragment extends Fragment {

    private ViewPager horizontalPager;

    /**
     * Index of the match page in the pager. populateHorizontalPager sets it from the list order,
     * where left menu, match, right menu gives 1, and onPageSelected compares against it.
     */
    private int centralPageIndex = 0;

    private Bus mOttoBus;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_composite_middle, container, false);
        Alrotor alrotor = ((Alrotor) ((MatchActivity) getActivity()).getApplicationContext());

        mOttoBus = alrotor.getOttoBus();

        horizontalPager = root.findViewById(R.id.fragment_composite_middle_pager);
        // Must run before setCurrentItem below, because centralPageIndex is only computed while
        // the adapter is built.
        populateHorizontalPager();

        horizontalPager.setCurrentItem(centralPageIndex);
        horizontalPager.addOnPageChangeListener(pagerChangeListener);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fixed 1 is the central match page for the current three-page order, so every resume
        // snaps back to the match screen.
        setCurrentPage(1);
    }

    private void populateHorizontalPager() {
        List<Fragment> subViewPagerFragments = new ArrayList<>();

        MatchFragment matchFragment = MatchFragment.newInstance();

        TeamMenuFragment leftHorizontalViewPagerFragment = TeamMenuFragment.newInstance(0);
        TeamMenuFragment rightHorizontalViewPagerFragment = TeamMenuFragment.newInstance(1);

        subViewPagerFragments.add(leftHorizontalViewPagerFragment);
        subViewPagerFragments.add(matchFragment);
        subViewPagerFragments.add(rightHorizontalViewPagerFragment);

        // Taken from the list position rather than fixed, so the check in onPageSelected follows
        // the list order; with this order it yields 1.
        centralPageIndex = subViewPagerFragments.indexOf(matchFragment);

        // Uses the child fragment manager because the pages are nested inside this fragment.
        PagerAdapter subViewPagerAdapter = new PagerAdapter(getChildFragmentManager(), subViewPagerFragments);

        horizontalPager.setAdapter(subViewPagerAdapter);
    }

    private final ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Posts true only when the selected page is the match page; for example, position 0 or
            // 2 posts false.
            mOttoBus.post(new VerticalPageChangedEvent(centralPageIndex == position));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void setCurrentPage(int page) {
        horizontalPager.setCurrentItem(page);
    }

}
