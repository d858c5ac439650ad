/*
 * Stand-in for the ZBar scanner's ImageScanner, decoding with ZXing: the luminance plane of the
 * image is binarized and read by a MultiFormatReader for every format it knows (QR codes and the
 * usual barcodes), as ZBar scans for all its symbologies by default.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

public class ImageScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

    /** ZXing reads the whole image, so the scan line densities have nothing to set. */
    public void setConfig(int symbology, int config, int value) {
    }

    /** Returns the number of codes found, which getResults then gives. */
    public int scanImage(Image image) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data,
                image.width, image.height, 0, 0, image.width, image.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            results = new SymbolSet(Collections.singletonList(new Symbol(result.getText())));
            return 1;
        } catch (NotFoundException e) {
            results = new SymbolSet(Collections.<Symbol>emptyList());
            return 0;
        }
    }

    public SymbolSet getResults() {
        return results;
    }
}
