/*
 * Enumerates the two send modes: automatic and manual.
 */
package unnamed;

public enum SendMode
{
 AUTOMATIC,
 MANUAL
}
