/* Stand-in for the sign-in library's login screen base: inflates getLayoutId(), reports leaving
   through onLeave() and reaches its activity as an AuthHost. No external accounts are known here,
   so setAccounts is given an empty list. */
package com.yandex.auth.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yandex.auth.external.ExternalAuth;

import java.util.Collections;
import java.util.List;

public abstract class BaseLoginFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void setAccounts(List<ExternalAuth> accounts);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAccounts(Collections.<ExternalAuth>emptyList());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        onLeave();
    }

    /** Called when the user leaves the screen. */
    protected void onLeave() {
    }

    /** The hosting activity, which must implement AuthHost. */
    protected AuthHost getAuthHost() {
        return (AuthHost) getActivity();
    }

    public interface AuthHost {
        void openYandexLogin();
    }
}
