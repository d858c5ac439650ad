/*
 * Handles the dialog click that rejects a trust issue: the issue is marked not trusted first, then
 * the host's listener is told it was resolved with false.
 */
package com.yandex.auth.ob;

import android.content.DialogInterface;

final class TrustDialogRejectListener implements DialogInterface.OnClickListener {

    private TrustIssuePrompt parent;

    TrustDialogRejectListener(TrustIssuePrompt parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        parent.issue.notTrust();
        parent.host.listener.onIssueResolved(false);
    }
}
