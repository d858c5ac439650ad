/*
 * Runs a zbar scan of one image as a RoboSpice request and returns the data of the first symbol
 * found whose text is non-empty, or null if there is none.
 */
package ru.yandex.parking.net.request;

import com.octo.android.robospice.request.SpiceRequest;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import ru.yandex.parking.util.Strs;

public class ScanImageRequest extends SpiceRequest<String> {
	
	private ImageScanner mImageScanner;
	private Image mImage;

	public ScanImageRequest(ImageScanner imageScanner, Image image) {
		super(String.class);
		mImageScanner = imageScanner;
		mImage = image;
	}

	@Override
	public String loadDataFromNetwork() throws Exception {
		int result = mImageScanner.scanImage(mImage);

		// A zero result from scanImage means nothing was found, so the results are not read.
		if (result != 0) {
			SymbolSet symbols = mImageScanner.getResults();
			for (Symbol sym : symbols) {
				String data = sym.getData();
				if (!Strs.isNullOrEmpty(data)) {
					return data;
				}
			}
		}

		return null;
	}
}
