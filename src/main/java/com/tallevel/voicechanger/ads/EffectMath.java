package com.tallevel.voicechanger.ads;

public class EffectMath {
    /**
     * Maps value linearly from [inMin, inMax] onto [outMin, outMax]; values outside the input
     * range map outside the output range.
     */
    public static float mapRange(float value, float inMin, float inMax, float outMin, float outMax) {
        return outMin + (value - inMin) * (outMax - outMin) / (inMax - inMin);
    }
}
