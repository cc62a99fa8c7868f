/*
 * Parses a chart-data JSON reply into four sensor groups and computes the totals and maxima that
 * the chart activity uses for titles and axis limits. The constructor resets the shared sensor
 * color generator first, so each load colors its sensors in JSON order from the start of the
 * palettes.
 */
package com.tortetra;

import android.util.Log;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

class PeriodChartData {
	private static final String TAG = "PeriodChartData";
	
	public Vector<Sensor> productionSensors;
	public Vector<Sensor> consumptionSensors;
	public Vector<Sensor> smartMeterGrossEnergySensor;
	public Vector<Sensor> smartMeterGasSensor;
	
	public PeriodChartData(JSONObject data) {
		// reset static color generator
		Sensor.colorGenerator.reset();
		
		productionSensors = new Vector<Sensor>();
		consumptionSensors = new Vector<Sensor>();
		smartMeterGrossEnergySensor = new Vector<Sensor>();
		smartMeterGasSensor = new Vector<Sensor>();
		
		try {
			JSONArray sensorsData = data.getJSONArray("sensor");

			for (int i = 0; i < sensorsData.length(); i++) {
				Sensor sensor = new Sensor(sensorsData.getJSONObject(i));
				
				// Types are compared without case: "SmartMeterOBIS" goes to the gas group, and any
				// type other than the three named ones goes to the gross energy group.
				if (sensor.type.equalsIgnoreCase("Production")) {
					productionSensors.add(sensor);
				} else if (sensor.type.equalsIgnoreCase("Consumption")) {
					consumptionSensors.add(sensor);
				} else if (sensor.type.equalsIgnoreCase("SmartMeterOBIS")) {
					smartMeterGasSensor.add(sensor);
				} else {
					smartMeterGrossEnergySensor.add(sensor);
				}
			}
		} catch (Exception e) {
			// A parse error stops the loop but keeps the sensors already added, so the groups may
			// be partial.
			Log.w(TAG, "Failed to parse data: " + e.toString());
		}
	}
	
	public double totalProduced() {
		double total = 0;
		for (Sensor s : productionSensors) total += s.total();
		return total;
	}
	
	public double totalConsumed() {
		double total = 0;
		for (Sensor s : consumptionSensors) total += s.total();
		return total;
	}
	
	/**
	 * Per-sensor maxima are summed within a group because the chart stacks that group's bars; e.g.
	 * production maxima 2 and 3 give 5 and consumption 4 gives 4, so the result is 5.
	 */
	public double maxElectricty() {
		double max = 0;
		double tmp = 0;

		for (Sensor s : productionSensors) tmp += s.max();
		max = Math.max(max, tmp);
		
		tmp = 0;
		for (Sensor s : consumptionSensors) tmp += s.max();
		max = Math.max(max, tmp);
		
		tmp = 0;
		for (Sensor s : smartMeterGrossEnergySensor) tmp += s.max();
		max = Math.max(max, tmp);

		return max;
	}

	public double maxGas() {
		double tmp = 0;

		for (Sensor s : smartMeterGasSensor) tmp += s.max();

		return tmp;
	}
	
	/**
	 * With round false the value is raised to 1, 2, 5 or 10 times its power of ten, e.g. 4.08
	 * becomes 5 and 230 becomes 500. With round true the nearest step is chosen, so 230 becomes
	 * 200.
	 */
	public static double niceMaxY(double range, boolean round) {
    double exponent = Math.floor(Math.log10(range));
    double fraction = range / Math.pow(10, exponent);
    double niceFraction;

    if (round) {
        if (fraction < 1.5) niceFraction = 1;
        else if (fraction < 3) niceFraction = 2;
        else if (fraction < 7) niceFraction = 5;
        else niceFraction = 10;
    } else {
        if (fraction <= 1) niceFraction = 1;
        else if (fraction <= 2) niceFraction = 2;
        else if (fraction <= 5) niceFraction = 5;
        else niceFraction = 10;
    }

    return niceFraction * Math.pow(10, exponent);
}
}
