/*
 * Callback interface for lifecycle steps and for string entries that are checked, added singly or
 * in bulk, or removed.
 */
package unnamed;

import java.util.List;

public interface ChangeListener {
	void start();

	void setPath(String path);

	void setName(String name);

	void stop();

	void reset();

	void check(String entry);

	void add(String entry);

	void addAll(List<String> entries);

	void remove(String entry);
}
