/*
 * Checks three pieces of chart arithmetic on hand-written JSON, with no server: how
 * PeriodChartData sorts sensors by type and sums them, how niceMaxY picks the top of a y axis, and
 * how ColorGenerator hands out colors for each sensor type.
 */
package com.tortetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Color;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the charts rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {

	@Test
	public void periodChartDataSortsSensorsIntoGroupsWithTheirTotalsAndMaxima() throws Exception {
		// The sensor types differ in case, and the assertions expect 'production' and 'Production'
		// in one group, SmartMeterOBIS in the gas group and SmartMeter as the gross energy sensor.
		PeriodChartData data = new PeriodChartData(new JSONObject("{'sensor':["
				+ "{'id':1,'name':'a','sensorType':'production','data':[[0,1],[1,3]]},"
				+ "{'id':2,'name':'b','sensorType':'Production','data':[[0,2],[1,1]]},"
				+ "{'id':3,'name':'c','sensorType':'CONSUMPTION','data':[[0,4],[1,0]]},"
				+ "{'id':4,'name':'d','sensorType':'SmartMeterOBIS','data':[[0,0.5],[1,0.7]]},"
				+ "{'id':5,'name':'e','sensorType':'SmartMeter','data':[[0,6],[1,2]]}]}"));

		assertEquals(2, data.productionSensors.size());
		assertEquals(1, data.consumptionSensors.size());
		assertEquals(1, data.smartMeterGasSensor.size());
		assertEquals("e", data.smartMeterGrossEnergySensor.get(0).name);
		// Totals are sums of a group's y values: production 1 + 3 + 2 + 1 = 7, consumption 4 + 0 =
		// 4.
		assertEquals(7, data.totalProduced(), 0);
		assertEquals(4, data.totalConsumed(), 0);
		// production 3 + 2, consumption 4, the smart meter 6
		assertEquals(6, data.maxElectricty(), 0);
		// The gas maximum, 0.7, comes from the gas group alone, kept apart from the electricity
		// maximum.
		assertEquals(0.7, data.maxGas(), 0);
		assertEquals(Color.rgb(0x00, 0x64, 0xA1), data.productionSensors.get(0).color);
	}

	@Test
	public void niceMaxYRoundsUpOrToTheNearestStep() {
		// Without the flag the top rounds up to a step: 4.8 to 5, 0.12 to 0.2, 51 to 100, and an
		// exact 2 stays 2.
		assertEquals(5, PeriodChartData.niceMaxY(4.8, false), 1e-9);
		assertEquals(2, PeriodChartData.niceMaxY(2, false), 1e-9);
		assertEquals(0.2, PeriodChartData.niceMaxY(0.12, false), 1e-9);
		assertEquals(100, PeriodChartData.niceMaxY(51, false), 1e-9);
		// With the flag 1.4 goes down to 1, 6.9 to 5 and 7 up to 10, so the cut between 5 and 10
		// lies between 6.9 and 7.
		assertEquals(1, PeriodChartData.niceMaxY(1.4, true), 1e-9);
		assertEquals(5, PeriodChartData.niceMaxY(6.9, true), 1e-9);
		assertEquals(10, PeriodChartData.niceMaxY(7, true), 1e-9);
	}

	@Test
	public void colorGeneratorCyclesEachPaletteOnItsOwn() {
		ColorGenerator colors = new ColorGenerator();
		int firstProduction = colors.nextColor("Production");
		int firstConsumption = colors.nextColor("Consumption");
		assertEquals(0xFFCCCCCC, colors.nextColor("SmartMeterOBIS"));
		// PRODUCTION draws from the production palette too, giving its second color.
		assertNotEquals(firstProduction, colors.nextColor("PRODUCTION"));
		assertEquals(Color.rgb(0x8B, 0x53, 0x00), colors.nextColor("SmartMeter"));
		colors.nextColor("Production");
		colors.nextColor("Production");
		// The fifth production color drawn equals the first, so the palette has come round again.
		assertEquals(firstProduction, colors.nextColor("Production"));

		// After reset the consumption palette starts again at its first color.
		colors.reset();
		assertEquals(firstConsumption, colors.nextColor("Consumption"));
		assertEquals(Color.rgb(0xC0, 0x40, 0x40), firstConsumption);
	}
}
