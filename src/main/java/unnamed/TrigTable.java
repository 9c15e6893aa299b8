/*
 * Integer trigonometry in whole degrees, plus abs and an integer square root. sineTable holds sine
 * from 0 to 90 degrees scaled by 10000. sin folds any angle into that quarter and returns a
 * rounded value scaled by 1000, and cos reuses sin through a 90-degree shift. isqrt finds a floor
 * square root by binary search.
 */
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

	public static final short sin(int deg) {
		// Only one wrap is applied, so deg must be within -360 to 719.
		if (deg >= 360)
			deg -= 360;
		if (deg < 0)
			deg += 360;

		int sign = 1;
		if (deg >= 180) {
			deg -= 180;
			sign = -1;
		}
		if (deg > 90)
			deg = 180 - deg;
		// Adding 5 before dividing by 10 rounds to a scale of 1000: sin(30) gives (5000 + 5) / 10
		// = 500, and sin(210) folds to 30 with sign -1, giving -5005 / 10 = -500.
		return (short) (sign * (sineTable[deg] + 5) / 10);
	}

	public static final short cos(int deg) {
		if (deg >= 360)
			deg -= 360;
		if (deg < 0)
			deg += 360;
		// cos(d) = sin(90 - d); cos(0) becomes sin(90), which gives 1000.
		deg = 90 - deg;
		if (deg >= 360)
			deg -= 360;
		if (deg < 0)
			deg += 360;
		return sin(deg);
	}

	public static final int abs(int value) {
		if (value >= 0)
			return value;
		return -value;
	}

	public static final int isqrt(int n) {
		if (n < 0)
			return -1;
		// 0 and 1 are their own roots; the search below cannot narrow down to 1
		if (n < 2)
			return n;
		int low = 0;
		int high = n;
		int mid = 0;
		while (true) {
			// + binds tighter than >>, so this is (low + high) / 2.
			mid = low + high >> 1;
			if (mid * mid > n) {
				high = mid;
				continue;
			}
			// Returns mid once mid squared is at most n and (mid + 1) squared is above it: for n =
			// 10, mid goes 5, then 2, then 3, and 9 <= 10 < 16 returns 3.
			if (n < (mid + 1) * (mid + 1))
				return mid;
			low = mid;
		}
	}
}
