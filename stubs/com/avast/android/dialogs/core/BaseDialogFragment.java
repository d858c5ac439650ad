/*
 * Stand-in for the dialogs library's BaseDialogFragment: a support DialogFragment whose dialog
 * is described by subclasses in build(Builder) and shown as an android.app.AlertDialog.
 */
package com.avast.android.dialogs.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * Builds the dialog as a stock platform AlertDialog. The library's own BaseDialogFragment instead
 * uses a themed dialog with its own layout, which build(Builder) fills in, so dialogs here lack
 * that styling.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract Builder build(Builder builder);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return build(new Builder(getActivity())).create();
    }

    /** Title, message, custom view and buttons of the dialog. A button click also dismisses it. */
    public static class Builder {
        private final Context mContext;
        private final AlertDialog.Builder mBuilder;
        private boolean mCanceledOnTouchOutside = true;

        Builder(Context context) {
            mContext = context;
            mBuilder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setView(View view) {
            mBuilder.setView(view);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            mBuilder.setPositiveButton(text, wrap(listener));
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            mBuilder.setNegativeButton(text, wrap(listener));
            return this;
        }

        public Builder setNegativeButton(int textId, View.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        Dialog create() {
            AlertDialog dialog = mBuilder.create();
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            return dialog;
        }

        private static DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            };
        }
    }
}
