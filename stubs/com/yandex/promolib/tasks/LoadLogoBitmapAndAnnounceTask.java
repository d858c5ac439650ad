/* Stand-in for the banner library's announce step: decodes the banner's downloaded image off the
   main thread, then lets the banner view show itself. */
package com.yandex.promolib.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.yandex.promolib.YPLBannerView;

public class LoadLogoBitmapAndAnnounceTask extends AsyncTask<Void, Void, Bitmap> {
    private final YPLBannerView mBannerView;

    public LoadLogoBitmapAndAnnounceTask(Context context, YPLBannerView bannerView) {
        mBannerView = bannerView;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        String file = mBannerView.getBannerInfo().getImageFile();
        return file == null ? null : BitmapFactory.decodeFile(file);
    }

    @Override
    protected void onPostExecute(Bitmap logo) {
        mBannerView.announce(logo);
    }
}
