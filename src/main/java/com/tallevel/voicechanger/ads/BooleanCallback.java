/*
 * Receives a yes/no outcome, such as whether a sound save succeeded.
 */
package com.tallevel.voicechanger.ads;

public interface BooleanCallback {
    void onResult(boolean value);
}
