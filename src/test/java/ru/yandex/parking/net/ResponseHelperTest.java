package ru.yandex.parking.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.sun.net.httpserver.HttpServer;
import com.yandex.auth.AccountListActivity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import roboguice.RoboGuice;

import ru.yandex.parking.R;
import ru.yandex.parking.activity.AddLicensePlateActivity;
import ru.yandex.parking.activity.BaseActivity;
import ru.yandex.parking.net.request.get.GetUserInfoRequest;
import ru.yandex.parking.proto.ConfigProtos;
import ru.yandex.parking.service.ParkingSpiceService;
import ru.yandex.parking.storage.Storage;

/** Error answers of a real request, as RoboSpice hands them over, shown by ResponseHelper. */
@RunWith(RobolectricTestRunner.class)
public class ResponseHelperTest {

    private HttpServer mServer;
    private volatile int mStatus;
    private volatile String mType;
    private volatile byte[] mBody;
    private BaseActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", mType);
            exchange.sendResponseHeaders(mStatus, mBody.length);
            exchange.getResponseBody().write(mBody);
            exchange.close();
        });
        mServer.start();
        NetModule.sServer = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mActivity = Robolectric.buildActivity(AddLicensePlateActivity.class).setup().get();
        RoboGuice.getInjector(mActivity).getInstance(Storage.class).setConfig(ConfigProtos.Config.newBuilder()
                .setParkingHttpsUrl("https://parking.example/parking").build());
    }

    @After
    public void tearDown() {
        NetModule.sServer = null;
        mServer.stop(0);
    }

    @Test
    public void unauthorizedAsksToSignInAgain() throws Exception {
        AlertDialog dialog = show(answer(401, "text/plain", "expired".getBytes(StandardCharsets.UTF_8)));
        assertEquals(mActivity.getString(R.string.invalid_token), shadowOf(dialog).getMessage().toString());
        assertEquals(mActivity.getString(R.string.enter), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AccountListActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverErrorOffersRetryAndErrorCodesNameTheirText() throws Exception {
        AlertDialog dialog = show(answer(500, "text/html", "<html>oops</html>".getBytes(StandardCharsets.UTF_8)));
        assertEquals(mActivity.getString(R.string.error_try_later), shadowOf(dialog).getMessage().toString());
        assertEquals(mActivity.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());

        // protobuf error body: field 1 holds the code's name, whose lower case names the string
        byte[] numExists = "\n\u000fPHONE_NUMEXISTS".getBytes(StandardCharsets.US_ASCII);
        dialog = show(answer(409, "application/x-protobuf", numExists));
        assertEquals(mActivity.getString(R.string.phone_numexists), shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());

        dialog = show(answer(400, "text/plain", "bad".getBytes(StandardCharsets.UTF_8)));
        assertEquals(mActivity.getString(R.string.unknown_error), shadowOf(dialog).getMessage().toString());
    }

    /** The injected user-info request against an answer with that status, failed as RoboSpice wraps it. */
    private SpiceException answer(int status, String type, byte[] body) {
        mStatus = status;
        mType = type;
        mBody = body;
        GetUserInfoRequest request = RoboGuice.getInjector(mActivity).getInstance(GetUserInfoRequest.class);
        request.setRestTemplate(new ParkingSpiceService().createRestTemplate());
        try {
            request.loadDataFromNetwork();
        } catch (Exception e) {
            return new NetworkException("Exception occurred during invocation of web service.", e);
        }
        fail("status " + status + " gave a result");
        return null;
    }

    private AlertDialog show(SpiceException ex) {
        ResponseHelper.handleSpiceException(ex, mActivity);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
