package com.yandex.sslpinning.extended;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.yandex.sslpinning.core.TrustIssue;

/**
 * Use these methods to quickly show or dismiss warning dialogs.
 */
public class PinningUiUtil {

    /**
     * All Dialog fragments will be identified by this tag.
     */
    private static final String PINNING_DIALOG_TAG = "com.yandex.sslpinning.extended.pinning_dialog";

    /**
     * Use this if your application uses support version of Fragments.
     * Use this method on your computing work-thread or move it to your UI thread by
     * using {@link android.os.Handler#post(Runnable)} like this:
     * {@code
     * <pre>
     * getHandler().post(new Runnable() {<br>
     *  public void run() {<br>
     *      PinningUiUtil.showSSLPinningDialogSupport(fm, trustIssue);<br>
     *  }<br>
     * }
     * </pre>
     * }
     *
     * @param fm         used to dial support fragment transaction
     * @param trustIssue holds information for issue handling and displaying to the user
     */
    public static void showSSLPinningDialogSupport(FragmentManager fm, TrustIssue trustIssue) {
        // Delegates with a null listener, so the dialog is shown with no resolve callback.
        showSSLPinningDialogSupport(fm, trustIssue, null);
    }

    /**
     * Use this if your application uses support version of Fragments.
     * Use this method on your computing work-thread or move it to your UI thread by
     * using {@link android.os.Handler#post(Runnable)} like this:
     * {@code
     * <pre>
     * getHandler().post(new Runnable() {<br>
     *  public void run() {<br>
     *      PinningUiUtil.showSSLPinningDialogSupport(fm, trustIssue, onWarningDialogResolveListener);<br>
     *  }<br>
     * }
     * </pre>
     * }
     *
     * @param fm         used to dial support fragment transaction
     * @param trustIssue holds information for issue handling and displaying to the user
     */
    public static void showSSLPinningDialogSupport(FragmentManager fm, TrustIssue trustIssue,
                                                   OnWarningDialogResolveListener onWarningDialogResolveListener) {
        FragmentTransaction ft = fm.beginTransaction();

        PinningWarningDialogSupport warningDialogSupport = new PinningWarningDialogSupport();
        // The issue and listener are set before show() so the dialog has them once it is attached.
        warningDialogSupport.setIssue(trustIssue);
        warningDialogSupport.setOnIssueResolveListener(onWarningDialogResolveListener);

        // show() adds the dialog and commits the transaction. Each call adds a new fragment, and a
        // later tag lookup returns only one of them.
        warningDialogSupport.show(ft, PINNING_DIALOG_TAG);
    }

    /**
     * Use this if your application uses support version of Fragments.
     * Put this call in a safer place (use it on orientation change, etc).
     *
     * @param fm fragment manager instance
     */
    public static void dismissSSLPinningDialogSupport(FragmentManager fm) {
        // The cast assumes nothing else in this manager uses PINNING_DIALOG_TAG; a fragment of
        // another type under that tag would throw ClassCastException here.
        PinningWarningDialogSupport fragmentById =
                (PinningWarningDialogSupport) fm.findFragmentByTag(PINNING_DIALOG_TAG);

        // Null when no pinning dialog is shown, so dismissing then does nothing.
        if (fragmentById != null) {
            // Allowing state loss keeps this from throwing after the host has saved its state, so
            // it can run during an orientation change.
            fragmentById.dismissAllowingStateLoss();
        }
    }

    /**
     * Use this method only on Honeycomb and above.
     * Use this method on your computing work-thread or move it to your UI thread by
     * using {@link android.os.Handler#post(Runnable)} like this:
     * {@code
     * <pre>
     * getHandler().post(new Runnable() {<br>
     *  public void run() {<br>
     *      PinningUiUtil.showSSLPinningDialog(fm, trustIssue);<br>
     *  }<br>
     * }
     * </pre>
     * }
     *
     * @param fm         used to dial fragment transaction
     * @param trustIssue holds information for issue handling and displaying to the user
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static void showSSLPinningDialog(android.app.FragmentManager fm, TrustIssue trustIssue) {
        // Delegates with a null listener, so the dialog is shown with no resolve callback.
        showSSLPinningDialog(fm, trustIssue, null);
    }

    /**
     * Use this method only on Honeycomb and above.
     * Use this method on your computing work-thread or move it to your UI thread by
     * using {@link android.os.Handler#post(Runnable)} like this:
     * {@code
     * <pre>
     * getHandler().post(new Runnable() {<br>
     *  public void run() {<br>
     *      PinningUiUtil.showSSLPinningDialog(fm, trustIssue, onWarningDialogResolveListener);<br>
     *  }<br>
     * }
     * </pre>
     * }
     *
     * @param fm         used to dial fragment transaction
     * @param trustIssue holds information for issue handling and displaying to the user
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static void showSSLPinningDialog(android.app.FragmentManager fm, TrustIssue trustIssue,
                                            OnWarningDialogResolveListener onWarningDialogResolveListener) {
        android.app.FragmentTransaction ft = fm.beginTransaction();

        PinningWarningDialog warningDialogSupport = new PinningWarningDialog();
        warningDialogSupport.setIssue(trustIssue);
        warningDialogSupport.setOnIssueResolveListener(onWarningDialogResolveListener);

        // show() adds the dialog and commits the transaction. Each call adds a new fragment, and a
        // later tag lookup returns only one of them.
        warningDialogSupport.show(ft, PINNING_DIALOG_TAG);
    }

    /**
     * Use this method only on Honeycomb and above.
     * Put this call in a safer place (use it on orientation change, etc).
     *
     * @param fm fragment manager instance
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static void dismissSSLPinningDialog(android.app.FragmentManager fm) {
        // The cast assumes nothing else in this manager uses PINNING_DIALOG_TAG; a fragment of
        // another type under that tag would throw ClassCastException here.
        PinningWarningDialog fragmentById =
                (PinningWarningDialog) fm.findFragmentByTag(PINNING_DIALOG_TAG);

        if (fragmentById != null) {
            // Allowing state loss keeps this from throwing after the host has saved its state, so
            // it can run during an orientation change.
            fragmentById.dismissAllowingStateLoss();
        }
    }
}
