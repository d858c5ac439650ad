package ru.yandex.parking.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;

import org.junit.Test;

import java.util.Arrays;

/** The code scanner's step: a camera preview frame in, the code's text out. */
public class ScanImageRequestTest {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    @Test
    public void readsQrCodeFromPreviewFrame() throws Exception {
        // one scanner for every frame, set up as CodeScannerActivity does
        ImageScanner scanner = new ImageScanner();
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
        String code = "7702-1234567890";
        assertEquals(code, new ScanImageRequest(scanner, frame(code)).loadDataFromNetwork());
        // a frame without a code gives null, not the code read before
        assertNull(new ScanImageRequest(scanner, frame(null)).loadDataFromNetwork());
    }

    /**
     * An NV21 preview frame as onPreviewFrame gets it: grey, with the code (if any) off centre,
     * then the colour plane.
     */
    private static Image frame(String text) throws Exception {
        byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(data, (byte) 128);
        if (text != null) {
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    data[(y + 150) * WIDTH + x + 300] = qr.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        Image image = new Image(WIDTH, HEIGHT, "Y800");
        image.setData(data);
        return image;
    }
}
