package app.core;

import java.util.Random;

public class RandomUtil {
	
	static Random random = new Random();

	public static int nextInRange(int min, int max) {
		if(max == min){ // avoid Math.abs(max - min) == 0 which throw Exception
			return min;
		}
		// The result lies in [min, min + |max - min|), so max itself is never returned.
		// Math.abs(Integer.MIN_VALUE) stays negative and can give a value below min.
		return min + Math.abs(random.nextInt()) % Math.abs(max - min);
	}
	
}
