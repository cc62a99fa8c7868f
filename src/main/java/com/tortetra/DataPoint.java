/*
 * Holds one timestamped reading, with helpers to sum a vector of readings or take its maximum.
 */
package com.tortetra;

import java.util.Vector;

class DataPoint {
	public long timestamp;
	public double value;
	
	public DataPoint(long timestamp, double value) {
		this.timestamp = timestamp;
		this.value = value;
	}
	
	public static double sum(Vector<DataPoint> dataPoints) {
		double total = 0;
		for (DataPoint dp : dataPoints) total += dp.value;
		return total;
	}
	
	/**
	 * Starts from 0, so an empty vector or all-negative values give 0.
	 */
	public static double max(Vector<DataPoint> dataPoints) {
		double max = 0;
		for (DataPoint dp : dataPoints) max = Math.max(max, dp.value);
		return max;
	}
}
