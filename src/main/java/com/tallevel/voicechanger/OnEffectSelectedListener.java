package com.tallevel.voicechanger;

/**
 * Told when an effect of the list is tapped.
 */
public interface OnEffectSelectedListener {
    void onEffectSelected(Effect effect);
}
