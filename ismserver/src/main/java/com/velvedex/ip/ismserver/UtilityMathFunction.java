/*
 * Summary statistics over arrays of doubles; every method returns NaN when given fewer than two
 * values.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public final class UtilityMathFunction implements Serializable {

	public static double standardDeviation(double[] x) {

		double sum = 0;
		double sumOfSquares = 0;
		double avg, sd;

		int n = x.length;

		if (n < 2) {
			return Double.NaN;
		}

		for (int i  = 0; i < n; i++) {
			sum+= x[i];
		}

		avg = sum / n;

		// Sum of squared deviations from the mean.
		for (int i = 0; i < n; i++) {
			double y = x[i] - avg;

			sumOfSquares += y*y;
		}


		// Dividing by n - 1 gives the sample deviation: for {2, 4} the mean is 3, the squared
		// deviations sum to 2, and the result is sqrt(2).
		sd = sumOfSquares / (n - 1);
		sd = Math.sqrt(sd);
		return sd;

	}

	/**
	 * Gives the same result in a single pass by updating a running mean.
	 */
	public static double sdKnuth(double[] v) {
		int n = v.length;

		if (n < 2) {
			return Double.NaN;
		}

		double avg = v[0];
		double sum = 0;


		for (int i = 1; i < v.length; i++) {
			double q = v[i];
			double oldAvg = avg;
			avg = avg + (q - avg) / (i+1);
			sum = sum + (q - avg)*(q - oldAvg);
		}

		return Math.sqrt(sum / (n - 1));
	}

	public static double average(double[] x) {
		double sum = 0;

		int n = x.length;

		if (n < 2) {
			return Double.NaN;
		}

		for (int i  = 0; i < n; i++) {
			sum+= x[i];
		}
		return sum / n;
	}
}
