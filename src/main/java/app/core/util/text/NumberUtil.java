package app.core.util.text;

/** Small numeric helpers. */
public final class NumberUtil {

	/** Number of decimal digits of the given value, ignoring the sign. */
	public static int digitCount (int a) {   
		// A comparison tree over the magnitudes. Negatives count as -a, e.g. -4500 gives 4.
		// Integer.MIN_VALUE stays negative when negated, so its 10 digits are returned directly.
		return a >= 0 ? (a < 100000 ? (a < 100 ? (a < 10 ? 1 : 2) : (a < 10000 ? (a < 1000 ? 3 : 4) : 5)) : 
			(a < 10000000 ? (a < 1000000 ? 6 : 7) : (a < 1000000000 ? (a < 100000000 ? 8 : 9) : 10))) : 
		(a != Integer.MIN_VALUE ? digitCount(-a) : 10);
	}


	public static double tan (double a) { return Math.tan(a); }	
}
