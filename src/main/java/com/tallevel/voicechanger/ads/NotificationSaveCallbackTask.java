/*
 * Runs the notification save and then, on the main thread, hands its Boolean result to an optional
 * callback.
 */
package com.tallevel.voicechanger.ads;

final class NotificationSaveCallbackTask extends NotificationSaveTask {
    final BooleanCallback callback;

    NotificationSaveCallbackTask(BooleanCallback callback){
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Object result) { deliverResult((Boolean) result); }

    protected void deliverResult(Boolean result){
        // The base class's post-execute step runs first, then the callback.
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
