/*
 * Handles a tap on one provider button by making its account the fragment's selected account and
 * starting it, but only when no account is selected or the selected one has finished, so taps
 * during a running start are ignored.
 */
package com.yandex.auth.music;

import android.view.View;

import com.yandex.auth.external.ExternalAuth;

final class ProviderClickListener implements View.OnClickListener {
    private final MusicAuthFragment fragment;
    private final ExternalAuth account;

    ProviderClickListener(MusicAuthFragment fragment, ExternalAuth account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    public void onClick(View view) {
        if (fragment.selectedAccount == null || fragment.selectedAccount.finished) {
            fragment.selectedAccount = account;
            fragment.selectedAccount.start();
        }
    }
}
