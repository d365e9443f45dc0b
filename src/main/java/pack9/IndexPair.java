package pack9;

/**
 * Represents a pair of index arrays.
 */
public class IndexPair {

	/**
	 * The main index array.
	 */
	public int[] primaryIndices;
	/**
	 * The secondary index array.
	 */
	public int[] secondaryIndices;

	public IndexPair() {
		primaryIndices = new int[23];
		secondaryIndices = new int[14];
	}

	/**
	 * Keeps the given arrays without copying, so a caller's later changes show here.
	 */
	public IndexPair(int primaryIndices[], int secondaryIndices[]) {
		this.primaryIndices = primaryIndices;
		this.secondaryIndices = secondaryIndices;
	}
}
