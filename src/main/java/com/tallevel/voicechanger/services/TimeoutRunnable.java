package com.tallevel.voicechanger.services;

/**
 * Runs when a watched file was not read within the timeout: deletes it in the background.
 */
class TimeoutRunnable implements Runnable {
    final TempFileWatcher watcher;

    TimeoutRunnable(TempFileWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        new DeleteFileTask(this).execute();
    }
}
