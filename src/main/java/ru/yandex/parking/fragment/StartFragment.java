/*
 * Builds the intro screen entirely in code, with no layout resource. A white FrameLayout holds a
 * ViewPager whose adapter creates an IntroFragment for each position. A close button sits at the
 * bottom centre over the pager. The page count is found once by probing string resources.
 */
package ru.yandex.parking.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import ru.yandex.parking.R;

/**
 * Intro shown over the map on the first start: the IntroFragment pages, one per intro_title_N
 * string, and a button that closes it.
 */
public class StartFragment extends Fragment {

    public static final String TAG = StartFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = inflater.getContext();
        FrameLayout root = new FrameLayout(ctx);
        root.setBackgroundColor(Color.WHITE);
        // keeps taps off the map below
        root.setClickable(true);

        // Counted once per view; the adapter reads this final copy.
        final int count = countPages(ctx);
        ViewPager pager = new ViewPager(ctx);
        // A FragmentPagerAdapter tags its pages by the pager's container id, so the pager needs an
        // id, made unique with generateViewId.
        pager.setId(View.generateViewId());
        // The child manager makes the pages belong to this fragment, not to the activity.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return IntroFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return count;
            }
        });
        root.addView(pager);

        Button close = new Button(ctx);
        close.setText(R.string.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the latest back stack transaction of the manager holding this fragment.
                getFragmentManager().popBackStack();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return root;
    }

    /**
     * Probes TITLE_PREFIX plus 1, 2, and so on until getIdentifier returns 0. With titles 1 to 3,
     * the probe for 4 fails and the count is 3. A gap stops the count: titles 1 and 3 give 1. No
     * titles give 0 pages.
     */
    private static int countPages(Context ctx) {
        int count = 0;
        while (ctx.getResources().getIdentifier(IntroFragment.TITLE_PREFIX + (count + 1),
                IntroFragment.RES_TYPE, ctx.getPackageName()) != 0) {
            count++;
        }
        return count;
    }
}
