/*
 * Detects whether the soft keyboard is shown by watching layout passes on the fragment's view, and
 * lets a caller run a callback once the keyboard has gone. initKeyboardDetector registers a global
 * layout listener that compares the root view height with the visible frame plus the system bars.
 * keyboardOpened holds the latest result for isKeyboardOpen. hideKeyboardWithToggle stores a
 * one-shot listener and then calls the subclass's hideKeyboard. A later layout pass that finds no
 * keyboard fires that listener 100 ms afterwards and clears it. onDestroyView unregisters the
 * layout listener and drops the view and the callback.
 */
package ru.yandex.parking.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

@SuppressLint("NewApi")
public abstract class KeyboardDetectorFragment extends BaseFragment {

    private final static String             TAG = KeyboardDetectorFragment.class.getSimpleName();

    /**
     * Static, so it is shared by every instance; a no-argument Handler is bound to the looper of
     * the thread that first initializes this class, and posted runnables run there.
     */
    private static Handler                  handler = new Handler();
    private KeyboardListener                keyboardListener;
    private android.view.ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private View                            fragmentView;
    /**
     * Overwritten on every layout pass, so it reflects only the most recent measurement.
     */
    private boolean                         keyboardOpened = false;

    /**
     * Call once per view: a second call overwrites globalLayoutListener, and only the listener
     * held in that field is removed in onDestroyView.
     */
    public void initKeyboardDetector(View view) {
        fragmentView = view;
        if (view != null) {
            // The keyboard is considered open when the visible frame plus the system bars
            // is smaller than the root view height
            final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            if (viewTreeObserver != null) {
                globalLayoutListener = new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (fragmentView != null) {
                            int navigationBarHeight = 0;
                            // System dimensions are looked up by name; if one is absent the id is
                            // 0 and its height stays 0.
                            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                            if (resourceId > 0) {
                                navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
                            }
                            int statusBarHeight = 0;
                            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                            if (resourceId > 0) {
                                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                            }
                            Rect r = new Rect();
                            fragmentView.getWindowVisibleDisplayFrame(r);
                            int screenHeight = fragmentView.getRootView().getHeight();
                            // Example: root 1920, status bar 75, navigation bar 126 and visible
                            // frame 1719 give 0, so closed. With a visible frame of 900 the result
                            // is 819, so open.
                            int keypadHeight = screenHeight - (statusBarHeight + navigationBarHeight + r.height());
                            if (keypadHeight > 0) {
                                keyboardOpened = true;
                            } else {
                                keyboardOpened = false;
                                // Every pass that finds the keyboard closed posts another
                                // runnable. The first one to run fires the listener and clears it,
                                // so later runs find null and do nothing.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (keyboardListener != null) {
                                            keyboardListener.actionPerformed();
                                        }
                                        keyboardListener = null;
                                    }
                                }, 100);
                            }
                        }
                    }
                };
                viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (fragmentView != null) {
            if (globalLayoutListener != null) {
                try {
                    // Failures are only logged, so super.onDestroyView still runs.
                    removeOnGlobalLayoutListener(fragmentView);
                } catch (final Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                globalLayoutListener = null;
            }
            fragmentView = null;
        }
        // Clearing the listener here means any delayed runnable still pending finds null and no
        // longer calls back into a destroyed view.
        keyboardListener = null;
        super.onDestroyView();
    }

    @SuppressWarnings("deprecation")
    // for API < 16
    private void removeOnGlobalLayoutListener(View v) {
        final ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
        if (viewTreeObserver != null) {
            // removeOnGlobalLayoutListener exists from JELLY_BEAN; older versions only have the
            // deprecated name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
            } else {
                viewTreeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
            }
        }
    }

    public void hideKeyboardWithToggle(KeyboardListener listener, EditText view) {
        // The listener is stored before hiding the keyboard so that the layout pass caused by
        // hiding can already fire it.
        keyboardListener = listener;
        hideKeyboard(view);
    }

    public boolean isKeyboardOpen() {
        return keyboardOpened;
    }

    /**
     * Subclasses hide the soft keyboard attached to the given field.
     */
    public abstract void hideKeyboard(EditText view);

    //
    // Inner classes
    //
    public interface KeyboardListener {
        /**
         * Called at most once per hideKeyboardWithToggle, after a layout pass has found the
         * keyboard closed.
         */
        public void actionPerformed();
    }
}
