/*
 * Forwards every file event at the watched path to the owning ContentWatcher's onContentChanged,
 * whatever the event type or path.
 */
package unnamed;

import android.os.FileObserver;

final class ContentChangeObserver extends FileObserver {
  final ContentWatcher owner;

  ContentChangeObserver(ContentWatcher watcher, String path, int mask) { super(path, 4034);
    owner = watcher;
  }


  @Override
  public final void onEvent(int event, String path) {
    owner.onContentChanged();
  }
}
