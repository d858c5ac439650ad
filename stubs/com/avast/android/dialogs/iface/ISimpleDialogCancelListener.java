/* Stand-in for the dialogs library's ISimpleDialogCancelListener: a SimpleDialogFragment was cancelled (back or touch outside). */
package com.avast.android.dialogs.iface;

public interface ISimpleDialogCancelListener {

    void onCancelled(int requestCode);
}
