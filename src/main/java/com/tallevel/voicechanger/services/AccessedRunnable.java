package com.tallevel.voicechanger.services;

/**
 * Posted to the watcher's handler on the first access of its file.
 */
class AccessedRunnable implements Runnable {
    final TempFileWatcher watcher;

    AccessedRunnable(TempFileWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        watcher.onAccessed();
    }
}
