/*
 * Holds a bone count set at construction and returns it unchanged.
 */
package pack9;

public class Skeleton {

	public int bones;

	public Skeleton(int bones) {
		this.bones = bones;
	}

	public int getBoneCount() {
		return bones;
	}
}
