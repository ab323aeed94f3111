/*
 * Names the two image fit modes, CROP and FIT.
 */
package unnamed;

public enum ImageFitMode {
	CROP,
	FIT
}
