/*
 * Holds what a pager tab needs to create its fragment: the fragment class and an argument bundle,
 * with the tag kept private.
 */
package unnamed;

import android.os.Bundle;

final class TabInfo {
    private final String tag;

    TabInfo(String tag, Class fragmentClass, Bundle args) {
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }
    final Bundle args;
    final Class fragmentClass;
}
