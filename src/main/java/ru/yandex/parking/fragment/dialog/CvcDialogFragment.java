/*
 * Shows a simple dialog whose body is the tip_view layout, with one ok button that dismisses it.
 */
package ru.yandex.parking.fragment.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;

import ru.yandex.parking.R;

public class CvcDialogFragment extends SimpleDialogFragment {

    public static final String TAG = "cvc_dialog_fragment";

    public static void show(FragmentActivity activity) {
        CvcDialogFragment dialog = new CvcDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Inflated with a null root because the builder supplies the parent view later.
        builder.setView(LayoutInflater.from(getActivity()).inflate(R.layout.tip_view, null));
        builder.setNegativeButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return builder;
    }

}
