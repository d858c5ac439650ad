/*
 * Routes the app between screens through one shared, lazily created instance. The hosting screen
 * sets a fragment manager, a container view id and a context, and the navigate methods read them.
 * Most navigate methods swap the fragment in that container, usually with slide animations and a
 * back stack entry. Others start whole activities through their static display helpers. Methods
 * return silently when the field they need is null. A few check connectivity first and show a
 * no-internet dialog whose retry calls the same method again.
 */
package com.jalvario.payparking.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerWalletRegister;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.model.PaymentMethod;
import com.jalvario.payparking.model.ServiceStatus;
import com.jalvario.payparking.model.Vehicle;
import com.jalvario.payparking.model.response.ResponseHistoryList;
import com.jalvario.payparking.view.activity.ActivityBase;
import com.jalvario.payparking.view.activity.ActivityCar;
import com.jalvario.payparking.view.activity.ActivityPark;
import com.jalvario.payparking.view.activity.ActivityProlongation;
import com.jalvario.payparking.view.activity.ActivitySettings;
import com.jalvario.payparking.view.activity.ActivitySplash;
import com.jalvario.payparking.view.fragment.Fragment3DSWebView;
import com.jalvario.payparking.view.fragment.FragmentAlert;
import com.jalvario.payparking.view.fragment.FragmentCarAdd;
import com.jalvario.payparking.view.fragment.FragmentCarEdit;
import com.jalvario.payparking.view.fragment.FragmentCheckout;
import com.jalvario.payparking.view.fragment.FragmentEmptyListParkResult;
import com.jalvario.payparking.view.fragment.FragmentHistoryDetail;
import com.jalvario.payparking.view.fragment.FragmentHistoryList;
import com.jalvario.payparking.view.fragment.FragmentLeaveAlert;
import com.jalvario.payparking.view.fragment.FragmentListCar;
import com.jalvario.payparking.view.fragment.FragmentListCarFromSettings;
import com.jalvario.payparking.view.fragment.FragmentListNotificationType;
import com.jalvario.payparking.view.fragment.FragmentListPaymentMethod;
import com.jalvario.payparking.view.fragment.FragmentParkLeave;
import com.jalvario.payparking.view.fragment.FragmentParkNumberInput;
import com.jalvario.payparking.view.fragment.FragmentParkSelect;
import com.jalvario.payparking.view.fragment.FragmentParkTimeSelect;
import com.jalvario.payparking.view.fragment.FragmentPaymentCreditCardNew;
import com.jalvario.payparking.view.fragment.FragmentPaymentCreditCardSaved;
import com.jalvario.payparking.view.fragment.FragmentSettings;
import com.jalvario.payparking.view.fragment.FragmentStatus;
import com.jalvario.payparking.view.fragment.FragmentYandexMoneyTokenWebView;
import com.jalvario.payparking.view.fragment.PaymentMethodType;

public final class NavigationHelper {
    /**
     * Created on the first getInstance call and kept afterwards, so the manager, container and
     * context set by one screen stay in use until another screen overwrites them.
     */
    private static NavigationHelper instance;

    private NavigationHelper() {
    }

    /**
     * Fragment-based navigation is skipped while this is null, so setting null turns those methods
     * into no-ops.
     */
    @Nullable
    private FragmentManager fragmentManager;
    /**
     * The container whose current fragment every replace call swaps out.
     */
    @IdRes
    private int contentId;
    /**
     * Used for activity launches, connectivity checks and dialogs; several methods skip their work
     * while it is null.
     */
    @Nullable
    private Context context;

    public static NavigationHelper getInstance() {
        if (instance == null) {
            instance = new NavigationHelper();
        }
        return instance;
    }

    /**
     * Must be called before any fragment navigation, typically by whichever screen currently hosts
     * the container.
     */
    public void setFragmentManager(@Nullable final FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Pairs with setFragmentManager: the id must name a container inside the layout that manager
     * controls.
     */
    public void setContentId(final int contentId) {
        this.contentId = contentId;
    }

    public void setContext(@Nullable final Context context) {
        this.context = context;
    }

    /**
     * Both flags choose transaction behaviour: isAnimated adds the standard close transition,
     * isAddToBackStack lets Back return to the previous fragment.
     */
    public void navigateAddCar(boolean isAnimated, boolean isAddToBackStack) {
        if (fragmentManager != null) {
            // Without a connection the screen is not shown; the dialog's retry re-runs this method
            // with the same two flags, so it checks connectivity again.
            if (!Utils.isInternetConnected(context)) {
                Utils.showNoInternetError(context, new Utils.Action() {
                    @Override
                    public void doOnRetry() {
                        navigateAddCar(isAnimated, isAddToBackStack);
                    }
                });
                return;
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (isAnimated) {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            }
            if (isAddToBackStack) {
                transaction.addToBackStack(null);
            }
            // Resets the wallet registration controller so the new add-car screen starts from a
            // clean state; this happens before the commit so the fragment never sees old state.
            ControllerWalletRegister.getInstance().resetState();
            transaction.replace(contentId, new FragmentCarAdd()).commit();
        }
    }

    /**
     * Same flag handling as navigateAddCar but without the connectivity check or controller reset.
     */
    public void navigateParkNumberInput(boolean isAnimated, boolean isAddToBackStack) {
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (isAnimated) {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            }
            if (isAddToBackStack) {
                transaction.addToBackStack(null);
            }
            transaction.replace(contentId, new FragmentParkNumberInput()).commit();
        }
    }

    /**
     * Passes TYPE_NEW to FragmentParkTimeSelect; the prolongation flow passes TYPE_PROLONGATION instead.
     */
    public void navigateParkTimeSelect() {
        if (fragmentManager != null) {
            // The four animations are enter, exit, pop-enter and pop-exit, so forward moves slide
            // in from the right and pressing Back reverses the slide; the same set is reused by
            // most methods below.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right)
                    .replace(contentId, FragmentParkTimeSelect.getFragment(FragmentParkTimeSelect.TYPE_NEW))
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Uses the standard close transition rather than the slide animations, and is still added to
     * the back stack.
     */
    public void navigatePushSelect() {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .replace(contentId, new FragmentListNotificationType())
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void navigateCheckout() {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right)
                    .replace(contentId, new FragmentCheckout())
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void navigatePayTypeSelect() {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right)
                    .replace(contentId, new FragmentListPaymentMethod())
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * The fragment to show is chosen by PaymentMethod.getFragment from the given method, so the
     * screen differs per payment method while the transaction stays the same.
     */
    public void navigatePaymentMethod(PaymentMethod paymentMethod) {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right)
                    .replace(contentId, PaymentMethod.getFragment(paymentMethod))
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Opens the car activity instead of a fragment; the first flag is forwarded as given and the
     * last two are fixed at false.
     */
    public void navigateCarSelect(boolean isAddedToBackStack) {
        if (context != null) {
            ActivityCar.display(context, isAddedToBackStack, false, false);
        }
    }

    /**
     * Differs from navigateCarSelect only in passing true as the last flag to ActivityCar.display.
     */
    public void navigateAllCarSelect(boolean isAddedToBackStack) {
        if (context != null) {
            ActivityCar.display(context, isAddedToBackStack, false, true);
        }
    }

    /**
     * Opens the same car activity with the back stack flag and the third flag set to true and the
     * last flag false.
     */
    public void navigateSettings() {
        if (context != null) {
            ActivityCar.display(context, true, true, false);
        }
    }

    public void navigateParkSelect() {
        if (context != null) {
            // When the current context is an ActivityCar that reports it was not added to the back
            // stack, it is finished instead of opening another ActivityPark; in every other case
            // ActivityPark is started.
            if ((context instanceof ActivityCar) && !((ActivityCar)context).isAddedToBackStack()) {
                ((ActivityCar)context).finish();
            }
            else {
                ActivityPark.display(context);
            }
        }
    }

    public void navigateServerStatus(final ServiceStatus serviceStatus) {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right)
                    .replace(contentId, FragmentStatus.getInstance(serviceStatus))
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Shows the alert on top of the current stack; Back returns to the previous screen.
     */
    public void navigateAlertScreen(AlertScreenState state, String title, String message) {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right)
                    .replace(contentId, FragmentAlert.getFragment(state, title, message))
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void navigateAlertScreen(AlertScreenState state, String title, String message, boolean clearBackStack) {
        if (fragmentManager != null) {
            // Each popBackStack only queues one pop, so three are queued and
            // executePendingTransactions runs them before the replace; with four entries, one is
            // left and the alert becomes the second.
            if (clearBackStack && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                fragmentManager.popBackStack();
                fragmentManager.popBackStack();
                fragmentManager.executePendingTransactions();
            }
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right)
                    .replace(contentId, FragmentAlert.getFragment(state, title, message))
                    .addToBackStack(null)
                    .commit();

        }
    }

    /**
     * Only acts when the context is an ActivityBase. The finish flag is set before the activity
     * finishes and the listener is notified after, so the listener sees the flag already set.
     */
    public void finish() {
        if (context instanceof ActivityBase) {
            PayparkingLib.getInstance().setIsFinish(true);
            ((ActivityBase) context).finish();
            PayparkingLib.getInstance().notifyListener();
        }
    }


    /**
     * No animation and no back stack entry: the park picker replaces whatever is in the container
     * as the root screen.
     */
    public void navigateParkPicker() {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .replace(contentId, new FragmentParkSelect())
                    .commit();
        }
    }

    /**
     * The tag is Class.toString(), which includes the "class " prefix ("class
     * com.jalvario...FragmentListCar"). Lookups by tag must use the same expression, not
     * getName().
     */
    public void navigateCarList() {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .replace(contentId, new FragmentListCar(), FragmentListCar.class.toString())
                    .commit();
        }
    }

    /**
     * Performs the same transaction as navigateCarList, including the class-string tag.
     */
    public void addCarList() {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .replace(contentId, new FragmentListCar(), FragmentListCar.class.toString())
                    .commit();
        }
    }

    public void navigatePaymentBankCardNew() {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right)
                    .replace(contentId, new FragmentPaymentCreditCardNew())
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void navigatePaymentBankCardSaved() {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right)
                    .replace(contentId, new FragmentPaymentCreditCardSaved())
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * The clearBackStack value is passed into the web view fragment, while this transaction itself
     * is always added to the back stack.
     */
    public void navigateRequestYandexMoneyToken(boolean clearBackStack) {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .replace(contentId, FragmentYandexMoneyTokenWebView.getInstance(clearBackStack))
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Opens the token web view as the root screen, with no back stack entry and false passed to
     * the fragment.
     */
    public void navigateRequestYandexMoneyTokenFromRoot() {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .replace(contentId, FragmentYandexMoneyTokenWebView.getInstance(false))
                    .commit();
        }
    }

    public void navigateEmptyListParkResult() {
        if (fragmentManager != null) {
            // Pops every back stack entry at once, right now rather than queued, so the
            // empty-result screen replaces the root and Back cannot return to earlier search
            // screens.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right)
                    .replace(contentId, new FragmentEmptyListParkResult())
                    .commit();
        }
    }

    /**
     * Starts the prolongation activity from the stored context.
     */
    public void navigateProlongation() {
        ActivityProlongation.display(context);
    }

    public void navigateParkTimeSelectProlongation() {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right)
                    .replace(contentId, FragmentParkTimeSelect.getFragment(FragmentParkTimeSelect.TYPE_PROLONGATION))
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Opens the leave screen with no payment method type, passing null to
     * FragmentParkLeave.getInstance.
     */
    public void navigateSessionCancel() {
        if (fragmentManager != null) {
            if (!Utils.isInternetConnected(context)) {
                Utils.showNoInternetError(context, new Utils.Action() {
                    @Override
                    public void doOnRetry() {
                        navigateSessionCancel();
                    }
                });
                return;
            }
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right)
                    .replace(contentId, FragmentParkLeave.getInstance(null))
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Same as the no-argument version, but hands the given payment method type to the leave
     * screen; the retry keeps the same argument.
     */
    public void navigateSessionCancel(final PaymentMethodType paymentMethodType) {
        if (fragmentManager != null) {
            if (!Utils.isInternetConnected(context)) {
                Utils.showNoInternetError(context, new Utils.Action() {
                    @Override
                    public void doOnRetry() {
                        navigateSessionCancel(paymentMethodType);
                    }
                });
                return;
            }
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right)
                    .replace(contentId, FragmentParkLeave.getInstance(paymentMethodType))
                    .addToBackStack(null)
                    .commit();

        }
    }

    public void navigateLeaveAlert() {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right)
                    .replace(contentId, new FragmentLeaveAlert())
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Opens the address from the offerta_address string resource with ACTION_VIEW; resolveActivity
     * returning null means no installed app can handle it, so nothing is started rather than
     * throwing ActivityNotFoundException.
     */
    public void navigateOfferta() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(context.getString(R.string.offerta_address)));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public void navigateActivitySplash() {
        if (context != null) {
            ActivitySplash.display(context);
        }
    }

    /**
     * The given ACS address is handed to the 3-D Secure web view fragment, which is added to the
     * back stack so Back returns to the previous payment screen.
     */
    public void navigate3DSPayment(String acsUri) {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right)
                    .replace(contentId, Fragment3DSWebView.getInstance(acsUri))
                    .addToBackStack(null)
                    .commit();

        }
    }

    public void navigateAlertScreen(AlertScreenState alertScreenState, String title, String message, boolean clearBackStack,
                                    boolean hardClearBackStack) {
        if (fragmentManager != null) {
            // Like the four-argument overload but queues four pops instead of three before running
            // them and adding the alert.
            if (clearBackStack && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                fragmentManager.popBackStack();
                fragmentManager.popBackStack();
                fragmentManager.popBackStack();
                fragmentManager.executePendingTransactions();
            }
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right)
                    .replace(contentId, FragmentAlert.getFragment(alertScreenState, title, message))
                    .addToBackStack(null)
                    .commit();

        }
    }

    /**
     * With replace true the time screen swaps in at once, without animation or back stack entry;
     * with false it goes through the animated, back-stacked navigateParkTimeSelect.
     */
    public void navigateParkTimeSelect(boolean replace) {
        if (fragmentManager != null) {
            if (replace) {
                fragmentManager.beginTransaction()
                        .replace(contentId, FragmentParkTimeSelect.getFragment(FragmentParkTimeSelect.TYPE_NEW))
                        .commit();
            } else {
                navigateParkTimeSelect();
            }

        }
    }

    /**
     * Starts the settings activity, unlike navigateSettings, which opens the car activity.
     */
    public void navigateActivitySettings() {
        if (context != null) {
            ActivitySettings.display(context);
        }
    }

    /**
     * Passing zero for all four animations turns animation off for this swap and for any later pop
     * of it; no back stack entry is added.
     */
    public void navigateToSettings() {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(0, 0, 0, 0)
                    .replace(contentId, FragmentSettings.getFragment())
                    .commit();

        }
    }

    public void navigateToParkHistory() {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .replace(contentId, new FragmentHistoryList())
                    .addToBackStack(null)
                    .commit();

        }
    }

    /**
     * Tagged with the class string, the same convention as navigateCarList, so finding it by tag
     * must use FragmentListCarFromSettings.class.toString().
     */
    public void navigateToCarList() {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .replace(contentId, new FragmentListCarFromSettings(),
                            FragmentListCarFromSettings.class.toString())
                    .addToBackStack(null)
                    .commit();

        }
    }

    /**
     * The vehicle to edit is passed into the edit fragment through its getInstance factory; Back
     * returns to the list.
     */
    public void navigateEditCar(Vehicle vehicle) {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .replace(contentId, FragmentCarEdit.getInstance(vehicle))
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Shows one history entry's detail on top of the history list, which stays on the back stack.
     */
    public void navigateToParkingHistoryDetail(ResponseHistoryList.ResponseBriefHistory parkingHistory) {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .replace(contentId, FragmentHistoryDetail.getInstance(parkingHistory))
                    .addToBackStack(null)
                    .commit();
        }
    }
}
