/*
 * Formats numbers as strings with a unit suffix and fixed decimals: three for kWh and m3, one for
 * watts, two for euro and kg.
 */
package com.tortetra;

import java.text.DecimalFormat;

public class UppFormatter {

    private static DecimalFormat kWhFormatter = new DecimalFormat("0.000");
    private static DecimalFormat m3Formatter = new DecimalFormat("0.000");
    /**
     * For example, w(1234.56) returns "1234.6 W", using the locale's decimal separator.
     */
    private static DecimalFormat wFormatter = new DecimalFormat("0.0");
    private static DecimalFormat euroFormatter = new DecimalFormat("0.00");
    private static DecimalFormat kgFormatter = new DecimalFormat("0.00");

    public static String kWh(double value) {
        return kWhFormatter.format(value) + " kWh";
    }

    public static String w(double value) {
        return wFormatter.format(value) + " W";
    }

    public static String euro(double value) {
        return euroFormatter.format(value) + " Euro";
    }

    public static String kg(double value) {
        return kgFormatter.format(value) + " kg";
    }

    public static String m3(double value) {
        return m3Formatter.format(value) + " m3";
    }
}
