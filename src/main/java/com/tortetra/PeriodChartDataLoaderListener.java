/*
 * Callback for chart data; a null result means loading failed.
 */
package com.tortetra;

import org.json.JSONObject;

public interface PeriodChartDataLoaderListener {
	public void chartDataLoaderFinished(JSONObject result);
}
