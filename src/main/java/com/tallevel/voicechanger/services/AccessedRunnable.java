package com.tallevel.voicechanger.services;

/**
 * Posted to the watcher's handler on the first access of its file: the file is in use, so it is
 * kept and no longer watched; the cleanup that onAccessed schedules checks it again.
 */
class AccessedRunnable implements Runnable {
    final TempFileWatcher watcher;

    AccessedRunnable(TempFileWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        watcher.onAccessed();
        watcher.stopWatching();
    }
}
