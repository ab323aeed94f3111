// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive.query;

/**
 * The order of a query's results; the query runs unsorted when none is given.
 */
public final class SortOrder {
}
