/*
 * Empty implementation of every SeekBar change callback, so subclasses override only the events
 * they need.
 */
package com.evtania.app.pdf.viewer.listener;

import android.widget.SeekBar;

public class SeekBarChangeAdapter implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
