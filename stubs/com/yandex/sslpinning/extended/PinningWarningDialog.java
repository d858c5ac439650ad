/* Stand-in for the pinning UI's warning dialog on platform fragments; see
   PinningWarningDialogSupport. */
package com.yandex.sslpinning.extended;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.yandex.sslpinning.core.TrustIssue;

public class PinningWarningDialog extends DialogFragment {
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
        return PinningWarningDialogSupport.createDialog(getActivity(), mIssue, mListener);
    }
}
