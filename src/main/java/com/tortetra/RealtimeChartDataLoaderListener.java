/*
 * Callback that receives a chart payload, or null when loading failed.
 */
package com.tortetra;

import org.json.JSONObject;

public interface RealtimeChartDataLoaderListener {
	public void realtimeChartDataLoaderFinished(JSONObject result);
}
