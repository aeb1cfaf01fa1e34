package com.tallevel.voicechanger;

import com.tallevel.voicechanger.ads.FileUtils;

import java.io.File;

/**
 * A saved recording: its file path, its title (the file name without extension) and whether it is
 * playing.
 */
public class Recording {

    protected String path;
    protected String title;
    protected boolean playing;

    public Recording(File file) {
        setFile(file);
    }

    /**
     * Points the recording at another file (after a rename); the title follows the new name.
     */
    public void setFile(File file) {
        path = file.getAbsolutePath();
        title = FileUtils.getBaseName(file.getName());
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
