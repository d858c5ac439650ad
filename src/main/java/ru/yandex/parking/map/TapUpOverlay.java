/*
 * Map overlay that forwards each single tap-up to an optional listener and then returns the
 * superclass result.
 */
package ru.yandex.parking.map;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.overlay.Overlay;

public class TapUpOverlay extends Overlay {

    private OnSingleTapUpListener mTapListener;

    public TapUpOverlay(MapController ctrl) {
        super(ctrl);
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        OnSingleTapUpListener listener = getTapListener();
        if (listener != null) {
            listener.onSingleTapUp(x, y);
        }

        // The listener's call does not change the return value, so how the map handles the tap
        // still depends only on the superclass.
        return super.onSingleTapUp(x, y);
    }

    public OnSingleTapUpListener getTapListener() {
        return mTapListener;
    }

    public void setTapListener(OnSingleTapUpListener listener) {
        this.mTapListener = listener;
    }

    public interface OnSingleTapUpListener {
        void onSingleTapUp(float x, float y);
    }

}
