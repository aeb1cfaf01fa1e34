/*
 * Runs the ringtone save and then, on the main thread, passes its Boolean result to an optional
 * callback.
 */
package com.tallevel.voicechanger.ads;

final class RingtoneSaveCallbackTask extends RingtoneSaveTask {
    final BooleanCallback callback;

    RingtoneSaveCallbackTask(BooleanCallback cb){
        callback = cb;
    }

    @Override
    protected void onPostExecute(Object result) { deliverResult((Boolean) result); }

    protected void deliverResult(Boolean result){
        // The base post-execute runs before the callback.
        super.onPostExecute(result);
        if (callback != null) callback.onResult(result);
    }
}
