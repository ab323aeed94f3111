package unnamed;

import android.os.FileObserver;

final class ContentChangeObserver extends FileObserver {
  final ContentWatcher owner;

  ContentChangeObserver(ContentWatcher observer, String path, int mask) { super(path, 4034);
    owner = observer;
  }


  @Override
  public final void onEvent(int action, String path) {
    owner.onContentChanged();
  }
}
