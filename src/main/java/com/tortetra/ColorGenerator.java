/*
 * Hands out chart colors by sensor type. Types are matched without case: "Production" cycles
 * through one four-entry palette, "SmartMeterOBIS" always gets light gray, and every other type
 * cycles through a second four-entry palette. Each palette keeps its own index, which advances on
 * each call, so the colors depend on call order, and reset() restarts both palettes.
 */
package com.tortetra;

import android.graphics.Color;

public class ColorGenerator
{
  private static final String[] productionColors = {
    "0064A1",
    "D7DC00",
    "4FB70E",
    "E68B18"
  };
  
  private static final String[] consumptionColors = {
    "C04040",
    "8B5300",
    "4E1600",
    "3E2800"
  };
  
  private int consumptionIndex;
  private int productionIndex;
  
  ColorGenerator()
  {
    reset();
  }
  
  void reset()
  {
    consumptionIndex = 0;
    productionIndex = 0;
  }
  
  /**
   * Each palette entry is six hex digits split into red, green and blue pairs. After the last
   * entry the index wraps to 0, so the fifth call for a type repeats the first color.
   */
  int nextColor(String sensorType)
  {
    if(sensorType.equalsIgnoreCase("Production")) {
      int r = Integer.parseInt(productionColors[productionIndex].substring(0, 2), 16);
      int g = Integer.parseInt(productionColors[productionIndex].substring(2, 4), 16);
      int b = Integer.parseInt(productionColors[productionIndex].substring(4, 6), 16);

      productionIndex++;
      if(productionIndex == productionColors.length) {
        productionIndex = 0;
      }
  
      return Color.rgb(r, g, b);
    }
    else if (sensorType.equalsIgnoreCase("SmartMeterOBIS")) {
      return Color.LTGRAY;
    }
    else {
      int r = Integer.parseInt(consumptionColors[consumptionIndex].substring(0, 2), 16);
      int g = Integer.parseInt(consumptionColors[consumptionIndex].substring(2, 4), 16);
      int b = Integer.parseInt(consumptionColors[consumptionIndex].substring(4, 6), 16);

      consumptionIndex++;
      if(consumptionIndex == consumptionColors.length) {
        consumptionIndex = 0;
      }
  
      return Color.rgb(r, g, b);
    }
  }
  
}
