// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive.query.internal;

import com.google.android.gms.drive.query.Filter;

/**
 * A filter that every file matches.
 */
public class MatchAllFilter implements Filter {
}
