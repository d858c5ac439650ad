/*
 * Seek bar listener base leaving only onProgressChanged for subclasses to implement.
 */
package ru.yandex.parking.listener;

import android.widget.SeekBar;

public abstract class OnSeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
