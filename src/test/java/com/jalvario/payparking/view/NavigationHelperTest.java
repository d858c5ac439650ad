/*
 * Drives each NavigationHelper navigation method under Robolectric and checks that the expected
 * fragment ends up resumed, with a view, in the content container of the front activity. setUp
 * starts a LocalServer, moves the library's service addresses onto it through local(), nulls the
 * static API clients so they are built again for these addresses, and creates a ParkingManager;
 * tearDown pauses every activity built and stops the server. Each check goes opens → screen →
 * until: until idles the main looper, builds every activity the code asked to start and makes the
 * last one mTop. openWithCar is the common entry: it signs in, opens the UI and adds one car.
 */
package com.jalvario.payparking.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerCarList;
import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.controller.ControllerParkPicker;
import com.jalvario.payparking.controller.ControllerStorage;
import com.jalvario.payparking.controller.ControllerWalletRegister;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.util.*;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryBankPayment;
import com.jalvario.payparking.model.PaymentMethod;
import com.jalvario.payparking.model.ServiceStatus;
import com.jalvario.payparking.model.WalletRegisterState;
import com.jalvario.payparking.model.response.ResponseHistoryList;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.navigator.ParkingManager;
import com.jalvario.payparking.view.activity.*;
import com.jalvario.payparking.view.fragment.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import ru.yandex.parking.net.NetModule;
import server.LocalServer;

/**
 * Each NavigationHelper path opens its screen with the views its code binds (a missing one throws
 * while the screen starts), entered through ParkingManager as the host app does, against the
 * loopback replacement servers.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationHelperTest {

    /**
     * One helper for the whole process; each test calls its navigate methods and then looks at
     * what mTop shows.
     */
    private final NavigationHelper mNav = NavigationHelper.getInstance();
    private LocalServer mServer;
    private Application mApp;
    private ParkingManager mManager;
    /**
     * The activity built last by until, and so the one in front; it is null until the first
     * activity is built, which front() allows for.
     */
    private FragmentActivity mTop;
    /**
     * Every activity built during the test, kept so tearDown can pause them all.
     */
    private final ArrayList<ActivityController<?>> mScreens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the library's addresses on the replacement servers, as AppDriver points them
        mServer = LocalServer.start();
        NetModule.sServer = mServer.url();
        ServicePayparking.baseUrl = local(ApiPayparking.BASE_URL);
        ServicePayparking.bindCardBaseUrl = local(ApiYandexMoneyBindCard.BASE_URL);
        ServicePayparking.bindPhoneBaseUrl = local(ApiYandexMoneyBindPhone.BASE_URL);
        ServiceYandeMoney.baseUrl = local(ApiYandexMoney.BASE_URL);
        // clients and storage are set up once a process: drop those of an earlier test's server and app
        for (Field client : new Field[] {ServicePayparking.class.getDeclaredField("api"), ServiceYandeMoney.class.getDeclaredField("api"),
                ServicePayparking.class.getDeclaredField("bindCardApi"), ServicePayparking.class.getDeclaredField("bindPhoneApi")}) {
            // Each field is static, since it is read and written with a null receiver; setting it
            // to null makes the service build its client again on next use, for the base URLs set
            // just above.
            client.setAccessible(true);
            client.set(null, null);
        }
        mApp = RuntimeEnvironment.getApplication();
        // The storage singleton outlives the test, so it is handed this test's application before
        // anything else uses it.
        ControllerStorage.getInstance().setContext(mApp);
        // Tests reach the library through this manager's setToken, openUi, openSettings and
        // parkingCookieAuthorizationUrl, as the host app does.
        mManager = new ParkingManager();
        mManager.init(mApp);
    }

    @After
    public void tearDown() {
        // paused, the screens leave the process-wide event bus and controllers to later tests
        for (ActivityController<?> screen : mScreens) {
            // Each screen is paused only, not destroyed; this is the state the existing note
            // relies on.
            screen.pause();
        }
        // The static address is cleared so nothing later in the process reaches this server once
        // it is stopped.
        NetModule.sServer = null;
        mServer.stop();
    }

    @Test
    public void carScreens() throws Exception {
        // Coordinates 0, 0: this test needs no parking near the user.
        openWithCar("A123BC77", 0, 0);
        // Car 0 is the one openWithCar just added, so the edit screen has a car to show.
        opens(() -> mNav.navigateEditCar(ControllerCarList.getInstance().getCar(0)), FragmentCarEdit.class);
        opens(mNav::addCarList, FragmentListCar.class);
        opens(() -> mNav.navigateAddCar(true, true), FragmentCarAdd.class);
        opens(() -> mNav.navigateAllCarSelect(true), FragmentListCar.class);
        // After these four navigations the front activity is still checked to be an ActivityCar.
        assertTrue(mTop instanceof ActivityCar);

        // the library's settings entry: an ActivityCar holding the settings
        mManager.openSettings();
        // openSettings goes through an activity start, so screen() waits for until to build that
        // activity before looking for FragmentSettings.
        screen(FragmentSettings.class);
        opens(mNav::navigateToCarList, FragmentListCarFromSettings.class);
        opens(mNav::navigateToParkHistory, FragmentHistoryList.class);
        opens(() -> mNav.navigateToParkingHistoryDetail(new ResponseHistoryList.ResponseBriefHistory()), FragmentHistoryDetail.class);
        opens(mNav::navigatePushSelect, FragmentListNotificationType.class);
        opens(mNav::navigateActivitySettings, FragmentSettings.class);
        // navigateActivitySettings starts a new activity, so the front is now an ActivitySettings.
        assertTrue(mTop instanceof ActivitySettings);

        // the offer opens in a browser
        Intent offer = new Intent(Intent.ACTION_VIEW, Uri.parse(mApp.getString(R.string.offerta_address)));
        // The shadow package manager resolves nothing by default; this ResolveInfo gives the
        // ACTION_VIEW offer intent a handler. The package name only has to be set, it is not
        // checked.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(offer, browser);
        // No until runs after this call, so the intent it starts is still queued; filterEquals
        // compares action, data, type, component and categories, but not extras.
        mNav.navigateOfferta();
        assertTrue(offer.filterEquals(shadowOf(mApp).getNextStartedActivity()));
    }

    @Test
    public void parkScreens() throws Exception {
        // opened at a point among the data's parkings
        FragmentListCar list = openWithCar("B456OP77", 55.7575, 37.615);
        // the parking chosen on the map, second nearest here, is where the picker starts
        PayparkingLib.setParkName("1002");
        // The click handler is called on the fragment itself with car 0, starting the park flow as
        // a tap in the list would.
        list.onVehicleClick(ControllerCarList.getInstance().getCar(0));
        screen(FragmentParkSelect.class);
        assertTrue(mTop instanceof ActivityPark);
        assertFalse(ControllerParkPicker.getInstance().isListParkEmpty());

        // Proceed on the park picker leads to the time screen, and the order keeps the parking
        // name set before, as checked next.
        mTop.findViewById(R.id.flProceed).performClick();
        screen(FragmentParkTimeSelect.class);
        assertEquals("1002", ControllerOrder.getInstance().getPark().getParkingName());
        opens(() -> mNav.navigateParkTimeSelect(true), FragmentParkTimeSelect.class);
        opens(mNav::navigatePayTypeSelect, FragmentListPaymentMethod.class);
        // The payment method decides the screen: PARKING_ACCOUNT goes straight to checkout, the
        // next two to their own payment screens.
        opens(() -> mNav.navigatePaymentMethod(PaymentMethod.PARKING_ACCOUNT), FragmentCheckout.class);
        opens(() -> mNav.navigatePaymentMethod(PaymentMethod.YANDEX_MONEY), FragmentPaymentYaMoney.class);
        // no wallet token: the card list, which without cards goes on to a new card
        opens(() -> mNav.navigatePaymentMethod(PaymentMethod.CREDIT_CARD), FragmentPaymentCreditCardNew.class);
        opens(mNav::navigateCheckout, FragmentCheckout.class);
        // The notifications row of the checkout screen opens the notification type list.
        opens(() -> mTop.findViewById(R.id.tvNotifications).performClick(), FragmentListNotificationType.class);
        opens(mNav::navigatePaymentBankCardNew, FragmentPaymentCreditCardNew.class);
        opens(mNav::navigatePaymentBankCardSaved, FragmentPaymentCreditCardSaved.class);
        // A URL on the loopback server, so the web view loads nothing from outside.
        opens(() -> mNav.navigate3DSPayment(mServer.url() + "/acs"), Fragment3DSWebView.class);
        opens(() -> mNav.navigateRequestYandexMoneyToken(false), FragmentYandexMoneyTokenWebView.class);
        opens(mNav::navigateRequestYandexMoneyTokenFromRoot, FragmentYandexMoneyTokenWebView.class);
        opens(() -> mNav.navigateServerStatus(new ServiceStatus()), FragmentStatus.class);
        // The three overloads of navigateAlertScreen, each with more flags, all lead to
        // FragmentAlert.
        opens(() -> mNav.navigateAlertScreen(AlertScreenState.ERROR, "reason", "title"), FragmentAlert.class);
        opens(() -> mNav.navigateAlertScreen(AlertScreenState.OK, "reason", "title", true), FragmentAlert.class);
        opens(() -> mNav.navigateAlertScreen(AlertScreenState.OK, "reason", "title", true, true), FragmentAlert.class);
        opens(mNav::navigateEmptyListParkResult, FragmentEmptyListParkResult.class);
        // Proceed on the empty result screen leads to entering the park number by hand.
        opens(() -> mTop.findViewById(R.id.flProceed).performClick(), FragmentParkNumberInput.class);
    }

    @Test
    public void prolongationAndSplashScreens() throws Exception {
        openWithCar("E789KX77", 0, 0);
        // no phone payment cached to check: the splash shows the error alert
        opens(mNav::navigateActivitySplash, FragmentAlert.class);
        assertTrue(mTop instanceof ActivitySplash);
        opens(mNav::navigateProlongation, FragmentParkTimeSelect.class);
        assertTrue(mTop instanceof ActivityProlongation);
        // isShown is true only if the panel and all its ancestors are visible, so this checks the
        // prolongation panel is really on screen.
        assertTrue(mTop.findViewById(R.id.panelProlongation).isShown());
        opens(mNav::navigateParkTimeSelectProlongation, FragmentParkTimeSelect.class);
        opens(mNav::navigateSessionCancel, FragmentParkLeave.class);
        // The overload that takes a type is tried with the first PaymentMethodType constant,
        // whichever that is.
        opens(() -> mNav.navigateSessionCancel(PaymentMethodType.values()[0]), FragmentParkLeave.class);
        opens(mNav::navigateLeaveAlert, FragmentLeaveAlert.class);
    }

    @Test
    public void refusedBindingsAreTold() throws Exception {
        // after the wallet enrollment of a new user's registration (refused by the payment stand-in,
        // so set here) the wallet's phone is bound: refused, the screen says so
        mManager.setToken("token-bind");
        // A fresh token has no car, so openUi starts at the new car screen.
        mManager.openUi(0, 0);
        screen(FragmentCarAdd.class);
        // setState is reached by reflection and called directly to put the registration controller
        // in WALLET_ENROLL_PROCESSED; until then waits up to 30 s for the bind error text in
        // mTop's window.
        Method state = ControllerWalletRegister.class.getDeclaredMethod("setState", WalletRegisterState.class);
        state.setAccessible(true);
        state.invoke(ControllerWalletRegister.getInstance(), WalletRegisterState.WALLET_ENROLL_PROCESSED);
        until(() -> shows(R.string.error_bind_phone));

        // a new card paid past 3-D Secure and kept in the wallet is bound to it: refused, the result says so
        Fragment card = opens(mNav::navigatePaymentBankCardNew, FragmentPaymentCreditCardNew.class);
        // BankCardDataHolder is looked up by name in the fragment package, and its singleton read
        // from the static field ourInstance.
        Field holder = Class.forName(FragmentAlert.class.getPackage().getName() + ".BankCardDataHolder").getDeclaredField("ourInstance");
        holder.setAccessible(true);
        // Each pair is an object and the name of a boolean field set to true on it;
        // getDeclaredField runs on the object's runtime class, so each field must be declared on
        // that exact class, not a superclass.
        for (Object[] flag : new Object[][] {{card, "finishing"}, {holder.get(null), "bindCardWallet"}}) {
            Field field = flag[0].getClass().getDeclaredField((String) flag[1]);
            field.setAccessible(true);
            field.set(flag[0], true);
        }
        // A successful ResultStateBase goes to the payment controller's listeners, as after a paid
        // card; the card fragment opened above is expected to answer with the alert.
        Method paid = ControllerYaMoneyPaymentLibraryBankPayment.class.getDeclaredMethod("notifyListenersBankPaymentResult", ResultStateBase.class);
        paid.setAccessible(true);
        paid.invoke(ControllerYaMoneyPaymentLibraryBankPayment.getInstance(), new ResultStateBase(true));
        screen(FragmentAlert.class);
        // Both the paid text and the bind card error must show at once in the front window.
        assertTrue(shows(R.string.payparking_paid) && shows(R.string.error_bind_card));
    }

    /**
     * Matches any view in mTop's window whose text contains the string, case ignored; an empty
     * list means the text is not shown.
     */
    private boolean shows(int text) {
        ArrayList<View> views = new ArrayList<>();
        mTop.getWindow().getDecorView().findViewsWithText(views, mApp.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }

    /** The host app's way in; a user without cars starts at the new car, which leads to the list. */
    private FragmentListCar openWithCar(String plate, double lat, double lon) throws Exception {
        // The token is built from the plate, so each test that calls this signs in with a token of
        // its own.
        mManager.setToken("token-" + plate);
        // The authorization callback hands the URL it is given straight back to the consumer.
        mManager.parkingCookieAuthorizationUrl((consumer, url) -> consumer.onAuthUrl(url));
        mManager.openUi(lat, lon);
        screen(FragmentCarAdd.class);
        assertTrue(mTop instanceof ActivityCar);
        ((EditText) mTop.findViewById(R.id.etNumber)).setText(plate);
        // Proceed sends the plate; besides waiting for the list screen, until waits for the first
        // car title to equal the plate, so the server's answer has arrived before the list is
        // used.
        mTop.findViewById(R.id.flProceed).performClick();
        FragmentListCar list = screen(FragmentListCar.class);
        until(() -> plate.equals(ControllerCarList.getInstance().getItemTitle(0)));
        return list;
    }

    private static String local(String url) {
        // Goes through NetModule.server, the same rewrite the library's addresses get, and keeps
        // the result as a string for the service fields.
        return NetModule.server(URI.create(url)).toString();
    }

    private <T> T opens(Runnable navigate, Class<T> type) throws Exception {
        navigate.run();
        return screen(type);
    }

    private <T> T screen(Class<T> type) throws Exception {
        // The fragment in the content container must be of the type, resumed and have a view, so
        // its onCreateView has run without throwing.
        until(() -> type.isInstance(front()) && front().isResumed() && front().getView() != null);
        return type.cast(front());
    }

    private Fragment front() {
        // Null before any activity is built, so until can call it from the first round.
        return mTop == null ? null : mTop.getSupportFragmentManager().findFragmentById(R.id.contentView);
    }

    /** Runs the looper and starts the activities asked for, as the system would, until done (30 s at most). */
    private void until(BooleanSupplier done) throws Exception {
        // Rounds 50 ms apart with a 30 s deadline; on timeout the failed assertion names the
        // fragment in front.
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every queued start each round; setup runs create, start and resume, so the
            // last activity built becomes mTop. Each intent must name its component, or
            // getComponent gives null here.
            for (Intent i; (i = shadowOf(mApp).getNextStartedActivity()) != null; ) {
                Class<?> activity = Class.forName(i.getComponent().getClassName());
                mScreens.add(Robolectric.buildActivity(activity.asSubclass(FragmentActivity.class), i).setup());
                mTop = (FragmentActivity) mScreens.get(mScreens.size() - 1).get();
            }
            // done is checked after each looper pass, so a condition already met returns on the
            // first round with no sleep.
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("in front: " + front(), System.currentTimeMillis() < end);
        }
    }
}
