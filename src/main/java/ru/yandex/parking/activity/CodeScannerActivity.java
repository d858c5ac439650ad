/*
 * Shows a live camera preview and looks for a barcode in its frames. The surface callbacks drive
 * the camera: surfaceCreated opens and configures it, surfaceChanged starts the preview, frame
 * delivery and the autofocus loop, and onPause releases it. Each preview frame is wrapped as a
 * Y800 image and passed, with the shared scanner, to a ScanImageRequest run through execute. The
 * mScanningInProgress flag keeps only one scan running, and this activity's request listener
 * methods clear it. A non-empty result stops frame delivery and opens the post-pay code screen
 * with that value; the enter-code button opens the same screen so the code can be typed by hand.
 */
package ru.yandex.parking.activity;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.yandex.metrica.YandexMetrica;

import java.io.IOException;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;

import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.net.request.ScanImageRequest;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Views;
import ru.yandex.parking.view.FlashModesView;

/**
 * Cам сканер полосатого кода. Время от времени задает автофокус на камеру, а
 * по срабатыванию {@link Camera.PreviewCallback} видит, что камера что-то
 * видит, и пытается найти там штрих-код.
 */
public class CodeScannerActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener, FlashModesView.FlashModeClickListener, RequestListener<String> {

    private static final String TAG = CodeScannerActivity.class.getSimpleName();

    // Загружаем нативную библиотеку iconv
    static {
        // Runs once when the class is loaded, before any instance exists; if the library cannot be
        // found, System.loadLibrary throws UnsatisfiedLinkError and the class fails to initialise.
        System.loadLibrary("iconv");
    }

    @InjectView(R.id.flash_settings_view)
    private FlashModesView mFlashSettings;

    @InjectView(R.id.enter_code_btn)
    private Button mEnterCodeButton;

    /**
     * Created in onCreate only when a camera exists; the autofocus callback schedules its repeats
     * through it.
     */
    private Handler mAutoFocusHandler;

    /**
     * Set to true again in onResume; onPause clears it only when it actually released a camera.
     * The autofocus loop stops rescheduling once it is false.
     */
    private boolean mPreviewing = true;

    /**
     * Allows only one frame to be scanned at a time. Frames that arrive while a scan is running
     * are dropped. onRequestSuccess and onRequestFailure clear it.
     */
    private boolean mScanningInProgress = false;

    private ImageScanner mImageScanner;

    private Camera mCamera;

    private SurfaceHolder mSurfaceHolder;

    private SurfaceView mSurfaceView;

    /**
     * Keeps focusing continuously: every completion, successful or not, schedules the next
     * autoFocus 1000 ms later, but only if the camera is still open and previewing then, so the
     * chain ends once onPause nulls mCamera.
     */
    Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, final Camera camera) {
            mAutoFocusHandler.postDelayed(new Runnable() {
                public void run() {
                    if (mCamera != null && mPreviewing) {
                        mCamera.autoFocus(mAutoFocusCallback);
                    }
                }
            }, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a camera no layout is set and no views or handler are prepared; only the error
        // is shown.
        if (!isCameraAvailable()) {
            showStandardError(R.string.camera_in_unavailable);
        } else {
            setContentView(R.layout.code_scanner_activity);

            setupScanner();

            mAutoFocusHandler = new Handler();

            // Initialize SurfaceView
            mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.addCallback(this);
            // Camera preview surfaces need this type on older Android versions; newer versions set
            // it automatically.
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            // The flash controls are hidden when the device has no flash; surfaceCreated may hide
            // them again based on the modes the opened camera supports.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                Views.setGone(mFlashSettings);
            } else {
                mFlashSettings.setFlashModeClickListener(this);
            }

            mEnterCodeButton.setOnClickListener(this);

            YandexMetrica.reportEvent("payment.scanner");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The surface was hidden in onPause; showing it again recreates it, and surfaceCreated
        // then reopens the camera released there.
        Views.setVisible(mSurfaceView);
        mPreviewing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Autofocus and frame delivery are stopped before the preview, then the camera is
        // released; nulling mCamera ends the autofocus loop and makes surfaceChanged do nothing.
        if (mCamera != null && mPreviewing) {
            mCamera.cancelAutoFocus();
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mPreviewing = false;
            mCamera = null;
        }

        Views.setInvisible(mSurfaceView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.enter_code_btn: {
                startActivity(PostPayCodeActivity.class);
                YandexMetrica.reportEvent("payment.manual-code");
                break;
            }
        }
    }

    private void setupScanner() {
        mImageScanner = new ImageScanner();
        // With density 3 the scanner examines every third line across and down, which is faster
        // than density 1; symbol 0 applies the setting to all symbologies.
        mImageScanner.setConfig(0, Config.X_DENSITY, 3);
        mImageScanner.setConfig(0, Config.Y_DENSITY, 3);
    }

    private boolean isCameraAvailable() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each surface change restarts the preview, frame callback and autofocus; if no camera was
        // opened, nothing starts.
        if (null != holder.getSurface() && null != mCamera) {
            // Запускаем превью и автофокус
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            mCamera.autoFocus(mAutoFocusCallback);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCamera = Camera.open();

        if (mCamera != null) {
            Camera.Parameters param = mCamera.getParameters();
            List<String> modes = param.getSupportedFlashModes();

            // Без режима фонарика настройки вспышки не показываем, без "авто" скрываем только его кнопку
            if (null == modes || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                Views.setGone(mFlashSettings);
            } else if (!modes.contains(Camera.Parameters.FLASH_MODE_AUTO)){
                Views.setGone(findViewById(R.id.flash_auto));
            } else {
                setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            }

            // The parameters read above are written back as a whole here, committing the automatic
            // scene mode.
            param.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
            mCamera.setParameters(param);

            // Только портретная ориентация
            mCamera.setDisplayOrientation(90);

            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                showStandardError(e.getMessage());
            }

            // The mode currently selected in the flash view is applied last, after the parameters
            // above have been written.
            String flashMode = mFlashSettings.getFlashMode();
            if (!Strs.isNullOrEmpty(flashMode)) {
                setFlashMode(flashMode);
            }

        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open here; it is released in onPause.
        if (mCamera != null) {
            mCamera.cancelAutoFocus();
            mCamera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mScanningInProgress) {
            // Определяем размеры картинки
            Camera.Parameters parameters = camera.getParameters();
            // The preview size is read on every frame. The preview format is not set, so frames
            // arrive as NV21, whose first width*height bytes are the luminance plane that Y800
            // reads; for a 640x480 preview that is the first 307200 bytes.
            Camera.Size size = parameters.getPreviewSize();

            // Ищем штрих-код на картинке
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // Пусть наш барнкод ищется полу-асинхронно
            mScanningInProgress = true;
            // The flag is set before execute, so any frame that arrives before the listener
            // answers is skipped.
            execute(new ScanImageRequest(mImageScanner, barcode), this);
        }
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        // Ошибки сканирования игнорируем
        mScanningInProgress = false;
    }

    @Override
    public void onRequestSuccess(String result) {
        // A null or empty result means no code was found, and scanning continues with the next
        // frame. A found code detaches the frame callback so no new scan starts, then opens the
        // code screen.
        if (!Strs.isNullOrEmpty(result)) {
            mCamera.setPreviewCallback(null);
            YandexMetrica.reportEvent("payment.scan-success");
            PostPayCodeActivity.start(this, result);
        }

        mScanningInProgress = false;
    }

    @Override
    public void onFlashModeClick(View view, String flashMode) {
        setFlashMode(flashMode);
    }

    /**
     * Needs an open camera; called from surfaceCreated and from flash view clicks. Each call
     * fetches a fresh Parameters object, so the other settings are kept.
     */
    protected void setFlashMode(String flashMode) {
        Camera.Parameters param = mCamera.getParameters();
        param.setFlashMode(flashMode);
        mCamera.setParameters(param);
    }
}
