package unnamed;

import android.os.Bundle;

/**
 * Fragment class and arguments used by getItem. The tag is kept per tab.
 */
final class TabInfo {
    private final String tag;

    TabInfo(String s2, Class class1, Bundle bundle) {
        tag = s2;
        fragmentClass = class1;
        args = bundle;
    }
    final Bundle args;
    final Class fragmentClass;
}
