/*
 * Reacts to a tapped effect. In picker mode it asks FMODService to render that effect to audio
 * straight away; otherwise it stores the effect id and opens the context menu so the user can
 * choose what to do with it.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;

import com.tallevel.voicechanger.Effect;
import com.tallevel.voicechanger.OnEffectSelectedListener;
import com.tallevel.voicechanger.services.FMODService;

class MainEffectListener implements OnEffectSelectedListener {

    final MainActivity activity;

    MainEffectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEffectSelected(Effect effect) {
        if (activity.pickerMode)
        {
            Intent intent = new Intent(activity, FMODService.class);
            intent.setAction("action.FMODService.saveAsAudio");
            intent.putExtra("extra.FMODService.effect", effect.getId());
            // Set before the service starts, so that FMODStatusReceiver runs SaveAudioTask when
            // status 0 comes back.
            activity.pendingAction = 1;
            activity.showLoading();
            activity.startService(intent);
        }
        else
        {
            activity.selectedEffect = effect.getId();
            activity.contextMenu.show();
        }
    }
}
