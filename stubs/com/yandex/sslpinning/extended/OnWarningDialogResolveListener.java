/* Stand-in for the pinning UI's listener: told how the user answered the warning dialog. */
package com.yandex.sslpinning.extended;

public interface OnWarningDialogResolveListener {
    void onWarningDialogResolved(boolean trusted);
}
