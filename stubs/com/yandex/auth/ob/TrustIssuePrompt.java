/* Stand-in for the sign-in library's trust prompt: the pinning issue the user is asked about and
   the host waiting for the answer (see TrustDialogAcceptListener, TrustDialogRejectListener). */
package com.yandex.auth.ob;

import com.yandex.sslpinning.core.TrustIssue;

final class TrustIssuePrompt {
    final TrustIssue issue;
    final Host host;

    TrustIssuePrompt(TrustIssue issue, Host host) {
        this.issue = issue;
        this.host = host;
    }

    /** The screen that raised the prompt. */
    static final class Host {
        final Listener listener;

        Host(Listener listener) {
            this.listener = listener;
        }
    }

    interface Listener {
        void onIssueResolved(boolean trusted);
    }
}
