/*
 * Plain holder for a motion's start and end coordinates, three-element vectors, timing, easing,
 * flags and priority, all zeroed on construction.
 */
package pack9;

public class MotionState {
	public int startX, startY, startZ;
	public int endX, endY, endZ;
	public int frameCount;
	public int[] startVector, endVector;
	public int elapsed, duration, easing, flags, priority;

	public MotionState() {
		startX = startY = startZ = 0;
		endX = endY = endZ = 0;
		frameCount = 0;
		startVector = new int[3];
		endVector = new int[3];
		elapsed = duration = easing = flags = priority = 0;
	}

}
