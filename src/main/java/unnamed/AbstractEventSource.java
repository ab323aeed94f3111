/*
 * Declares an empty package-private abstract base class with no members or behavior.
 */
package unnamed;

abstract class AbstractEventSource { }
