/*
 * Turns one site object from the server's JSON into a Parcelable value that screens pass to each
 * other in Intents. The JSON constructor reads the fields in order and scans the sensors to set
 * the production and consumption flags. It also sums the realtime totals and reads the price and
 * CO2 factors. writeToParcel and the Parcel constructor must read and write the same fields in the
 * same order, with the sensors carried as JSON text.
 */
package com.tortetra;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSite implements Parcelable
{
  private static final String TAG = "UserSite";
  private String id;
  private String name;
  private String address;
  private boolean hasProduction;
  private boolean hasConsumption;
  /**
   * Running sums of each realtime detail's "total"; they start at zero because the JSON
   * constructor is the only place that adds to them.
   */
  private double totalProduced;
  private double totalConsumed;
  private String installerName;
  private double installedPower;
  /**
   * Multipliers applied to total production: the details screen multiplies kWh by these to show
   * euros saved and kg CO2 avoided.
   */
  private double totalToEuroFactor;
  private double totalToCO2Factor;
  /**
   * Raw sensor array, kept for getSensorById and sent through the parcel as a string.
   */
  private JSONArray sensors;
  
  public UserSite(JSONObject userSite)
  {
    try
    {
      this.id = userSite.getString("id");
      this.name = userSite.getString("name");
      
      JSONObject addr = userSite.optJSONObject("address");
      // House number and extension are joined with no space, e.g. houseNr 12 and houseNrExt "a"
      // give "12a"; a missing extension adds nothing, and a site without an address keeps it null.
      if (addr != null)
        this.address = addr.getString("street") + " " + addr.getInt("houseNr") + addr.optString("houseNrExt") + ", " + addr.getString("city");
      if (userSite.has("installer"))
        this.installerName = userSite.getJSONObject("installer").getString("name");
      else
        this.installerName = "<none>";
      if (userSite.has("installedPower"))
      	this.installedPower = userSite.getDouble("installedPower");
      else
      	this.installedPower = 0.0;
      this.sensors = userSite.getJSONArray("sensors");
      int i;
      // Sensor types compare case-insensitively: "production" sets hasProduction, "SmartMeterOBIS"
      // counts as neither, and any other type counts as consumption; e.g. types "Production" and
      // "SmartMeterOBIS" give production true and consumption false.
      for (i=0; i<sensors.length(); i++)
      {
      	JSONObject sensor = sensors.getJSONObject(i);
      	String sensorType = sensor.getString("sensorType");
      	if (sensorType.equalsIgnoreCase("production"))
       		hasProduction = true;
      	else if (!sensorType.equalsIgnoreCase("SmartMeterOBIS"))
      	  hasConsumption = true;
      }

      JSONArray realtimePowerSensorDetails = userSite.getJSONArray("realtimePowerDetails");
      // Uses the same type rule as the flags; e.g. production 5.0, production 2.5 and consumption
      // 3.0 give totalProduced 7.5 and totalConsumed 3.0.
      for (i=0; i<realtimePowerSensorDetails.length(); i++)
      {
      	JSONObject details = realtimePowerSensorDetails.getJSONObject(i);
      	String sensorType = details.getString("sensorType");
      	if (sensorType.equalsIgnoreCase("production"))
      	  totalProduced += details.getDouble("total");
      	else if (! sensorType.equalsIgnoreCase("SmartMeterOBIS"))
      	  totalConsumed += details.getDouble("total");
      }

      totalToEuroFactor = userSite.getDouble("kwhPriceInEuros");
      totalToCO2Factor = userSite.getDouble("kgCO2PerKwh");
    }
    catch (Exception e)
    {
      // Any parse error stops at that step and still yields an object: fields set before it keep
      // their values, and later ones stay null, 0 or false; e.g. a missing "kwhPriceInEuros"
      // leaves both factors at 0.
      Log.e(TAG, "Error in parsing JSONObject to UserSite: " + e.toString());
    }
  }
  
  public String toString()
  {
    // ArrayAdapter renders each row with toString, so the site list shows this name.
    return name;
  }
  
  public String id() {return id;}
  public String name() {return name;}
  public String address() {return address;}
  public String installerName() {return installerName;}
  public double totalProduced() {return totalProduced;}
  public double totalConsumed() {return totalConsumed;}
  public double installedPower() {return installedPower;}
  public JSONArray sensors() {return sensors;}
  
  /**
   * Linear scan that returns the first sensor whose "id", read as a long, matches. It returns null
   * if nothing matches, or if an entry lacks a readable id, which ends the scan early.
   */
  public JSONObject getSensorById(long id)
  {
  	try
  	{
      for (int i=0; i<sensors.length(); i++)
      {
        JSONObject sensor = sensors.getJSONObject(i);
        if (sensor.getLong("id") == id)
          return sensor;
      }
  	}
  	catch (JSONException e)
  	{
  		e.printStackTrace();
  	}
  	return null;
  }
  
  public boolean hasProduction() {return hasProduction;}
  public boolean hasConsumption() {return hasConsumption;}
  
  public double totalToEuroFactor() {return totalToEuroFactor;}
  public double totalToCO2Factor() {return totalToCO2Factor;}
  
	public int describeContents()
  {
    // Zero flags: the parcel holds no file descriptors.
    return 0;
  }
  
  // -- Parcelable support code
  public UserSite(Parcel in)
  {
    // Reads back exactly the sequence writeToParcel writes; booleans travel as 0 or 1 ints.
    this.id = in.readString();
    this.name= in.readString();
    this.address= in.readString();
    this.installerName = in.readString();
    this.totalProduced = in.readDouble();
    this.totalConsumed = in.readDouble();
    this.totalToEuroFactor = in.readDouble();
    this.totalToCO2Factor = in.readDouble();
    this.installedPower = in.readDouble();
    this.hasProduction = in.readInt() != 0;
    this.hasConsumption = in.readInt() != 0;
    try
    {
      // If the sensor text fails to parse, sensors stays null.
      this.sensors = new JSONArray(in.readString());
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Any field added here must be read at the same position in the Parcel constructor, or every
   * later value shifts.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(id);
    dest.writeString(name);
    dest.writeString(address);
    dest.writeString(installerName);
    dest.writeDouble(totalProduced);
    dest.writeDouble(totalConsumed);
    dest.writeDouble(totalToEuroFactor);
    dest.writeDouble(totalToCO2Factor);
    dest.writeDouble(installedPower);
    dest.writeInt(hasProduction ? 1 : 0);
    dest.writeInt(hasConsumption ? 1 : 0);
    dest.writeString(sensors.toString());
  }
  
  /**
   * Android looks up this field by name to rebuild sites from a parcel.
   */
  public static final Parcelable.Creator<UserSite> CREATOR
  = new Parcelable.Creator<UserSite>()
  {
  	public UserSite createFromParcel(Parcel in)
  	{
  		return new UserSite(in);
  	}
  	
  	public UserSite[] newArray(int size)
  	{
  		return new UserSite[size];
  	}
  };
  
}
