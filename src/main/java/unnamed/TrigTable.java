package unnamed;

public final class TrigTable {
	private static final short[] sineTable = { 0, 175, 349, 524, 698, 872,
			1046, 1219, 1392, 1565, 1737, 1909, 2080, 2250, 2420, 2589, 2757,
			2924, 3091, 3256, 3421, 3584, 3747, 3908, 4068, 4227, 4384, 4540,
			4695, 4849, 5000, 5151, 5300, 5447, 5592, 5736, 5878, 6019, 6157,
			6294, 6428, 6561, 6692, 6820, 6947, 7072, 7194, 7314, 7432, 7548,
			7661, 7772, 7881, 7987, 8091, 8192, 8291, 8387, 8481, 8572, 8661,
			8747, 8830, 8911, 8988, 9064, 9136, 9206, 9272, 9336, 9397, 9456,
			9511, 9564, 9613, 9660, 9703, 9744, 9782, 9817, 9849, 9877, 9903,
			9926, 9946, 9962, 9976, 9987, 9994, 9999, 10000 };

	/**
	 * Takes degrees and returns the result scaled by 1000: sin(30) gives (5000 + 5) / 10 = 500,
	 * and sin(270) gives -1000. Only inputs from -360 to 719 are brought into range.
	 */
	public static final short sin(int paramInt) {
		if (paramInt >= 360)
			paramInt -= 360;
		if (paramInt < 0)
			paramInt += 360;

		int i = 1;
		if (paramInt >= 180) {
			paramInt -= 180;
			i = -1;
		}
		if (paramInt > 90)
			paramInt = 180 - paramInt;
		return (short) (i * (sineTable[paramInt] + 5) / 10);
	}

	public static final short cos(int paramInt) {
		if (paramInt >= 360)
			paramInt -= 360;
		if (paramInt < 0)
			paramInt += 360;
		// cos(x) = sin(90 - x), so cos(0) = sin(90) = 1000.
		paramInt = 90 - paramInt;
		if (paramInt >= 360)
			paramInt -= 360;
		if (paramInt < 0)
			paramInt += 360;
		return sin(paramInt);
	}

	public static final int abs(int paramInt) {
		if (paramInt >= 0)
			return paramInt;
		return -paramInt;
	}

	public static final int isqrt(int paramInt) {
		if (paramInt < 0)
			return -1;
		// 0 and 1 are their own roots; the search below cannot narrow down to 1
		if (paramInt < 2)
			return paramInt;
		// Binary search: isqrt(10) tries 5, 2 and 3, and returns 3.
		int i = 0;
		int j = paramInt;
		int k = 0;
		while (true) {
			k = i + j >> 1;
			if (k * k > paramInt) {
				j = k;
				continue;
			}
			if (paramInt < (k + 1) * (k + 1))
				return k;
			i = k;
		}
	}
}
