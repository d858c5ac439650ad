/* Stand-in for the pinning UI's warning dialog on support fragments: asks whether to trust the
   server key of a TrustIssue and tells the listener the answer. */
package com.yandex.sslpinning.extended;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.yandex.sslpinning.core.TrustIssue;

public class PinningWarningDialogSupport extends DialogFragment {
    private TrustIssue mIssue;
    private OnWarningDialogResolveListener mListener;

    public void setIssue(TrustIssue issue) {
        mIssue = issue;
    }

    public void setOnIssueResolveListener(OnWarningDialogResolveListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(getActivity(), mIssue, mListener);
    }

    /** Shared with PinningWarningDialog. Proceed trusts the issue, cancel refuses it. */
    static Dialog createDialog(Context context, final TrustIssue issue, final OnWarningDialogResolveListener listener) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean trusted = which == DialogInterface.BUTTON_POSITIVE;
                if (issue != null) {
                    if (trusted) {
                        issue.trust();
                    } else {
                        issue.notTrust();
                    }
                }
                if (listener != null) {
                    listener.onWarningDialogResolved(trusted);
                }
            }
        };
        return new AlertDialog.Builder(context)
                .setMessage(R.string.ssl_pinning_dialog_text)
                .setPositiveButton(R.string.ssl_pinning_dialog_ok, onClick)
                .setNegativeButton(R.string.ssl_pinning_dialog_cancel, onClick)
                .create();
    }
}
