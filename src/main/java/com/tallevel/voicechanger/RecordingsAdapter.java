/*
 * Binds the caller's Recording list to rows with a title and three buttons. Each recording's
 * playing flag decides whether its row shows the play button or the stop button. Every click finds
 * the recording from the position stored in the button's tag and passes it to the matching
 * listener. The list is held by reference, so edits made by the caller appear after
 * notifyDataSetChanged. All three listeners must be set before rows can be tapped, because onClick
 * calls them directly.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.trueapp.changevoice.R;

import java.util.List;

/**
 * Rows of saved recordings: the title, play or stop (by isPlaying) and an action button, labelled
 * "Select" when the screen was shown for a result. Each button hands its row's recording to its
 * listener.
 */
public class RecordingsAdapter extends BaseAdapter implements View.OnClickListener {

    public List<Recording> items;
    protected Context context;
    protected RecordingListener playListener;
    protected RecordingListener stopListener;
    protected RecordingListener removeListener;
    protected boolean shownForResult;

    public RecordingsAdapter(Context context, List<Recording> items) {
        this.context = context;
        this.items = items;
    }

    public void setPlayListener(RecordingListener listener) {
        playListener = listener;
    }

    public void setStopListener(RecordingListener listener) {
        stopListener = listener;
    }

    public void setRemoveListener(RecordingListener listener) {
        removeListener = listener;
    }

    public void setShownForResult(boolean shownForResult) {
        this.shownForResult = shownForResult;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.recording_row, parent, false);
        }
        Recording recording = items.get(position);
        ((TextView) view.findViewById(R.id.titleTextView)).setText(recording.getTitle());
        // The play and stop buttons are bound with opposite visibility, so each row shows only one
        // of them.
        bindButton(view, R.id.playButton, position, !recording.isPlaying());
        bindButton(view, R.id.stopButton, position, recording.isPlaying());
        // The action button is always visible; only its label changes with the shownForResult
        // flag.
        bindButton(view, R.id.actionButton, position, true).setText(shownForResult ? R.string.saved_select : R.string.saved_more);
        return view;
    }

    /**
     * Tags the button with its row's position, so onClick finds the recording.
     */
    protected Button bindButton(View row, int id, int position, boolean visible) {
        Button button = (Button) row.findViewById(id);
        // The tag is set again on every bind, so a recycled row points to the recording it shows
        // now, not the one it showed before.
        button.setTag(position);
        button.setOnClickListener(this);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        return button;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set by bindButton, unboxed here to index items.
        Recording recording = items.get((Integer) v.getTag());
        if (v.getId() == R.id.playButton) {
            playListener.onRecording(recording);
        } else if (v.getId() == R.id.stopButton) {
            stopListener.onRecording(recording);
        } else {
            // Any other id, in practice the action button, goes to removeListener whichever label
            // it shows.
            removeListener.onRecording(recording);
        }
    }
}
