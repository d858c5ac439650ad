/*
 * Shows the sign-in screen with one button per supported external provider, plus a button that
 * opens the regular login. The static map ties each provider button to a provider code.
 * showProviderButtons hides all of those buttons, then shows and wires only the ones whose code
 * matches an account passed to setAccounts. Accounts can arrive before or after the view exists,
 * so setAccounts and onViewCreated both run the refresh once rootView is known. The account whose
 * provider button was tapped is kept in selectedAccount, which ProviderClickListener shares, and
 * it is marked finished when the screen is left.
 */
package com.yandex.auth.music;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.yandex.auth.R;
import com.yandex.auth.external.ExternalAuth;
import com.yandex.auth.login.BaseLoginFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MusicAuthFragment extends BaseLoginFragment
        implements View.OnClickListener {
    // Button id -> provider code of the external auth
    private static final Map<Integer, Integer> buttonProviders = new HashMap<Integer, Integer>();

    static {
        buttonProviders.put(R.id.btn_music_vk, 6);
        buttonProviders.put(R.id.btn_music_fb, 7);
        buttonProviders.put(R.id.btn_music_gp, 1);
    }

    private View rootView;
    private List<ExternalAuth> accounts = Collections.emptyList();
    /**
     * Package-private so ProviderClickListener can read and replace it; it stays null until the
     * first provider button is tapped.
     */
    ExternalAuth selectedAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.am_fragment_music_auth;
    }

    @Override
    protected void setAccounts(List<ExternalAuth> accounts) {
        this.accounts = accounts;
        // Before onViewCreated there is no view to update, so the list is only kept and is shown
        // when the view is created.
        if (rootView != null) {
            showProviderButtons();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        showProviderButtons();
        view.findViewById(R.id.btn_music_ynd).setOnClickListener(this);
        // The text below reads as sign-up when the hosting activity's intent carries the
        // "music_extra_reg" extra at all, whatever its value, and as sign-in otherwise.
        final boolean authorizeByDefault = getActivity().getIntent().hasExtra("music_extra_reg");
        ((TextView) view.findViewById(R.id.am_create_account_music)).setText(authorizeByDefault ? R.string.am_signup_music : R.string.am_signin_music);
    }

    @Override
    protected void onLeave() {
        super.onLeave();
        // Marking the account finished lets the next tap on a provider button start a new one.
        if (selectedAccount != null) {
            selectedAccount.finished = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_music_ynd) {
            getAuthHost().openYandexLogin();
        }
    }

    private void showProviderButtons() {
        // Hiding every button first means a provider that is no longer in the list loses its
        // button when the list changes.
        for (int i : buttonProviders.keySet()) {
            rootView.findViewById(i).setVisibility(View.GONE);
        }
        for (ExternalAuth account : accounts) {
            final int providerCode = account.network.code;
            // Accounts whose code has no button are skipped. For an account with code 7, the
            // reverse lookup below finds R.id.btn_music_fb and makes it visible. If two accounts
            // share a code, the later account's listener replaces the earlier one's.
            if (buttonProviders.containsValue(providerCode)) {
                Integer buttonId = null;
                for (Map.Entry<Integer, Integer> entry : buttonProviders.entrySet()) {
                    if (Integer.valueOf(providerCode).equals(entry.getValue())) {
                        buttonId = entry.getKey();
                        break;
                    }
                }
                View view = rootView.findViewById(buttonId);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new ProviderClickListener(this, account));
            }
        }
    }
}
