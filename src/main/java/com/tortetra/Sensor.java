/*
 * Parses one sensor object from JSON into its id, name, type, display color and a list of
 * time/value points. It computes the total and maximum over those points through DataPoint.
 */
package com.tortetra;

import android.util.Log;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

class Sensor {

    private static final String TAG = "Sensor";
    /**
     * Shared by every Sensor, so colors keep advancing from one parsed sensor to the next.
     */
    public static ColorGenerator colorGenerator = new ColorGenerator();
    public long id;
    public String name;
    public String type;
    public Vector<DataPoint> data;
    public int color;

    public Sensor(JSONObject sensor) {
        // On a parse failure, fields read before the bad key keep their values and the rest stay
        // at their defaults, including a null data list.
        try {
            id = sensor.getLong("id");
            name = sensor.getString("name");
            type = sensor.getString("sensorType");
            color = colorGenerator.nextColor(sensor.getString("sensorType"));
            data = new Vector<DataPoint>();
            JSONArray sensorData = sensor.getJSONArray("data");
            for (int i = 0; i < sensorData.length(); i++) {
                JSONArray dataPoint = sensorData.getJSONArray(i);
                data.add(new DataPoint(dataPoint.getLong(0), dataPoint.getDouble(1)));
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to parse data: " + e.toString());
        }
    }

    /**
     * A sensor of type SmartMeterOBIS is treated as gas.
     */
    public boolean isGasSensor() {
        return type.equalsIgnoreCase("SmartMeterOBIS");
    }

    public double total() {
        return DataPoint.sum(data);
    }

    public double max() {
        return DataPoint.max(data);
    }
}
