/* Stand-in for the sign-in library's avatar drawable: draws the bitmap it weakly refers to, once
   loaded, over its bounds. */
package com.yandex.auth.ui.drawable.avatar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public class AvatarDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private WeakReference<Bitmap> mBitmap = new WeakReference<Bitmap>(null);

    public static void setBitmapReference(AvatarDrawable drawable, WeakReference<Bitmap> bitmap) {
        drawable.mBitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = mBitmap.get();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, getBounds(), mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
