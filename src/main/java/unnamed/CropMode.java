package unnamed;

/**
 * Drag state of CropHighlightView. It starts at None, and setMode invalidates the view only when
 * the mode changes.
 */
public enum CropMode {
	None,
	Move,
	Grow,
}
