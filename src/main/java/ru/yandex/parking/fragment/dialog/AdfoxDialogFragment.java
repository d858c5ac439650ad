/*
 * Shows a non-cancelable dialog built from an AdfoxEntity passed in the arguments bundle: its
 * text, an image fetched in the background, and one or two buttons. Each button hands its matching
 * URL to UrisScheme.parseScheme and then dismisses the dialog. Injection happens in
 * onActivityCreated, once the inflated view exists. The image request runs on a SpiceManager that
 * onStart starts and onStop stops. A static flag shared by all instances is set by show and
 * cleared by onDismiss, so callers can check whether a dialog is up.
 */
package ru.yandex.parking.fragment.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.entity.AdfoxEntity;
import ru.yandex.parking.net.request.get.GetBitmapFromUrlRequest;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.UrisScheme;
import ru.yandex.parking.util.Views;

public class AdfoxDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String ADFOX_ENTITY_EXTRA = "ADFOX_ENTITY_EXTRA";

    public static final String TAG = AdfoxDialogFragment.class.getSimpleName();

    /**
     * Static, so one flag covers every instance in the process; it is set true in show right after
     * the show call and set false in onDismiss.
     */
    private static boolean isShowed = false;

    @InjectView(R.id.progress_bar)
    private View mProgressBar;

    @InjectView(R.id.adfox_text)
    private TextView mAdfoxText;

    @InjectView(R.id.adfox_image)
    private ImageView mAdfoxImage;

    @InjectView(R.id.button_separator)
    private View mButtonSeparator;

    @InjectView(R.id.btn_1)
    private TextView mBtn1;

    @InjectView(R.id.btn_2)
    private TextView mBtn2;

    @Inject
    private SpiceManager mSpiceManager;

    /**
     * Stores the entity as a Serializable argument rather than in a field, so getAdFoxEntity can
     * still read it if the fragment is recreated from its arguments.
     */
    public static void show(FragmentActivity activity, AdfoxEntity adfox) {
        Bundle args = new Bundle();
        args.putSerializable(ADFOX_ENTITY_EXTRA, adfox);

        AdfoxDialogFragment dialog = new AdfoxDialogFragment();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), TAG);

        isShowed = true;
    }

    public static boolean isShowed() {
        return isShowed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features have to be requested before the dialog's content is set, so this must
        // come before the layout is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog; only the two buttons dismiss
        // it.
        setCancelable(false);
        return inflater.inflate(R.layout.adfox_dialog, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Done here rather than in onCreateView because injectViewMembers binds the @InjectView
        // fields to the view that onCreateView has already returned.
        RoboGuice.getInjector(getActivity()).injectMembers(this);
        RoboGuice.getInjector(getActivity()).injectViewMembers(this);

        AdfoxEntity adfoxEntity = getAdFoxEntity();

        // The result arrives in LoadImageListener, which hides the progress bar on success and on
        // failure alike.
        mSpiceManager.execute(new GetBitmapFromUrlRequest(adfoxEntity.getImageUrl()), new LoadImageListener());
        mAdfoxText.setText(adfoxEntity.getText());
        // An empty or null first label falls back to the ok string, so the dialog always has at
        // least one usable button.
        mBtn1.setText(!Strs.isNullOrEmpty(adfoxEntity.getButton1()) ? adfoxEntity.getButton1() : getString(R.string.ok));
        mBtn1.setOnClickListener(this);
        // The second button and its separator become visible only when a label is given; otherwise
        // they keep whatever the layout sets.
        if (!Strs.isNullOrEmpty(adfoxEntity.getButton2())) {
            mBtn2.setText(adfoxEntity.getButton2());
            mBtn2.setOnClickListener(this);
            Views.setVisible(mBtn2, mButtonSeparator);
        }
    }

    /**
     * Both branches read the URL from the arguments again rather than from a cached field.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (R.id.btn_1 == id) {
            UrisScheme.parseScheme(getActivity(), getAdFoxEntity().getUrl1());
            dismiss();
        } else if (R.id.btn_2 == id) {
            UrisScheme.parseScheme(getActivity(), getAdFoxEntity().getUrl2());
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mSpiceManager.start(getActivity());
    }

    /**
     * The manager is stopped only if it was started, which pairs each onStart with one stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShowed = false;
    }

    /**
     * Inner class, so the callbacks can reach the fragment's view fields directly.
     */
    private class LoadImageListener implements RequestListener<Bitmap> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(Bitmap result) {
            mProgressBar.setVisibility(View.GONE);
            mAdfoxImage.setImageBitmap(result);
        }
    }

    private AdfoxEntity getAdFoxEntity() {
        return (AdfoxEntity) getArguments().getSerializable(ADFOX_ENTITY_EXTRA);
    }

}
