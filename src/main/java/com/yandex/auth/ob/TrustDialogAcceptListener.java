/*
 * Handles the dialog click that accepts a trust issue: the issue is marked trusted first, then the
 * host's listener is told it was resolved with true.
 */
package com.yandex.auth.ob;

import android.content.DialogInterface;

final class TrustDialogAcceptListener implements DialogInterface.OnClickListener {

    private TrustIssuePrompt parent;

    TrustDialogAcceptListener(TrustIssuePrompt parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        parent.issue.trust();
        parent.host.listener.onIssueResolved(true);
    }
}
