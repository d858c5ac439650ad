package com.jalvario.payparking.view.textformatter;

import android.text.Editable;
import android.text.TextUtils;

import com.jalvario.payparking.view.TextWatcherAdapter;

/**
 * Replaces the text with the result of the {@link MaskedFormatter}.
 */
public class MaskedWatcher extends TextWatcherAdapter {

    private MaskedFormatter mMaskedFormatter;

    /**
     * Constructor
     *
     * @param mask mask passed to the {@link MaskedFormatter}
     */
    public MaskedWatcher(String mask) {
        this.mMaskedFormatter = new MaskedFormatter(mask);
    }

    /**
     * @return mask of the {@link MaskedFormatter}
     */
    public String getMask() {
        return mMaskedFormatter.getMask();
    }

    /**
     * Sets the mask of the {@link MaskedFormatter}.
     *
     * @param mask mask
     */
    public void setMask(String mask) {
        mMaskedFormatter.setMask(mask);
    }

    /**
     * @return unmasked text
     */
    public String getUnMaskedString() {
        return mMaskedFormatter.getUnMaskedString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String maskedString = mMaskedFormatter.valueToString(s);
        // Replacing the text fires afterTextChanged again on the same Editable; this equality
        // check ends that second pass, since the text is then already masked.
        if (!TextUtils.equals(s, maskedString)) {
            // The whole content is swapped at once, so any partial input is rebuilt from the
            // formatter's output.
            s.replace(0, s.length(), maskedString);
        }
    }
}
