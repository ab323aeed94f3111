/*
 * Event subtype with no members of its own, returned through createFile's pending result.
 */
package unnamed;

public interface FileCreateResult extends Event{}
