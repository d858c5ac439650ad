/*
 * Shows one page of an intro sequence whose texts and image are found by resource name, formed
 * from a prefix plus the page number. newInstance stores the one-based number in the arguments,
 * and onCreate restores it from there. onCreateView then inflates the page and fills its title,
 * description and image through getText and getDrawable. showUserSettingsFragment stacks a
 * settings fragment over the root container.
 */
package ru.yandex.parking.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.yandex.parking.R;

/**
 * A simple {@link Fragment} subclass.
 */
public final class IntroFragment extends Fragment {

    public static final String RES_TYPE                   = "string";
    public static final String DRAWABLE_TYPE              = "drawable";

    public static final String TITLE_PREFIX               = "intro_title_";
    public static final String DESCRIPTION_PREFIX         = "intro_description_";
    public static final String IMAGE_PREFIX               = "parking_intro_";

    private static final String ARG_INTRO_NUMBER          = "intro_number";

    private int                mIntroNumber;

    public static IntroFragment newInstance(int number) {
        IntroFragment fragment = new IntroFragment();
        // A zero-based index becomes one-based: newInstance(0) gives suffix 1, so the names looked
        // up are intro_title_1, intro_description_1 and parking_intro_1.
        fragment.mIntroNumber = number + 1;
        Bundle args = new Bundle();
        // The number also goes into the arguments because a fragment recreated by the framework
        // comes from the no-argument constructor and loses the field.
        args.putInt(ARG_INTRO_NUMBER, fragment.mIntroNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the key is absent, the current field value is kept as the default.
            mIntroNumber = getArguments().getInt(ARG_INTRO_NUMBER, mIntroNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_new_intro, container, false);
        TextView title = (TextView) v.findViewById(R.id.intro_title);
        TextView description = (TextView) v.findViewById(R.id.intro_description);
        ImageView image = (ImageView) v.findViewById(R.id.intro_image);

        title.setText(getText(TITLE_PREFIX));
        description.setText(getText(DESCRIPTION_PREFIX));
        image.setImageResource(getDrawable(IMAGE_PREFIX));

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected String getText(String prefix) {
        Resources res = getResources();
        // getIdentifier returns 0 when no string has this name, and getString(0) then throws
        // NotFoundException.
        int code = res.getIdentifier(prefix + mIntroNumber, RES_TYPE, getContext().getPackageName());
        String s = null;
        try {
            s = res.getString(code);
        } catch (Resources.NotFoundException e) {
        }
        // Returns null when the string resource is missing, because the exception above is
        // swallowed.
        return s;
    }

    protected int getDrawable(String prefix) {
        Resources res = getResources();
        // Returns 0 when no drawable has this name.
        return res.getIdentifier(prefix + mIntroNumber, DRAWABLE_TYPE, getContext().getPackageName());
    }

    public void showUserSettingsFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Uses add rather than replace, so the settings fragment is layered over whatever is
        // already in root_container.
        transaction.add(R.id.root_container,
                UserSettingsFragment.newInstance(UserSettingsFragment.SettingsAction.OPEN), UserSettingsFragment.TAG);
        // Putting the transaction on the back stack lets Back remove the settings fragment again.
        transaction.addToBackStack(UserSettingsFragment.TAG);
        transaction.commit();
    }
}
