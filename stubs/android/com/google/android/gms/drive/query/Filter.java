// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive.query;

/**
 * One condition of a Drive query.
 */
public interface Filter {
}
