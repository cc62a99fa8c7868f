/*
 * Shows one site that arrives as the parcelable "userSite" extra. It fills text views with the
 * name, address, installer, energy totals, and the money and CO2 figures derived from production.
 * Four buttons open the chart screens and pass the site along; the period chart also gets "day",
 * "month" or "year".
 */
package com.tortetra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class UserSiteDetailsActivity extends Activity implements OnClickListener
{
  private UserSite userSite;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.usersitedetails);
    
    // The launching Intent must carry this extra, as the list screen's item click supplies it;
    // onClick later reuses this field.
    userSite = getIntent().getExtras().getParcelable("userSite");

    TextView siteName = (TextView) findViewById(R.id.siteName);
    siteName.setText(userSite.name());
    
    TextView siteAddress = (TextView) findViewById(R.id.siteAddress);
    siteAddress.setText(userSite.address());
    
    TextView installerName = (TextView) findViewById(R.id.installerName);
    installerName.setText(userSite.installerName());
    
    TextView totalEnergyProduced = (TextView) findViewById(R.id.totalEnergyProduced);
    totalEnergyProduced.setText(UppFormatter.kWh(userSite.totalProduced()));

    TextView totalMoneySaved = (TextView) findViewById(R.id.totalMoneySaved);
    // Only production is converted; e.g. 1200 kWh at factor 0.2 passes 240 to the euro formatter.
    totalMoneySaved.setText(UppFormatter.euro(userSite.totalProduced() * userSite.totalToEuroFactor()));
    
    TextView totalCO2Reduced = (TextView) findViewById(R.id.totalCO2Reduced);
    totalCO2Reduced.setText(UppFormatter.kg(userSite.totalProduced() * userSite.totalToCO2Factor()));
    
    TextView totalEnergyConsumed = (TextView) findViewById(R.id.totalEnergyConsumed);
    totalEnergyConsumed.setText(UppFormatter.kWh(userSite.totalConsumed()));
    
    findViewById(R.id.dayChartButton).setOnClickListener(this);
    findViewById(R.id.monthChartButton).setOnClickListener(this);
    findViewById(R.id.yearChartButton).setOnClickListener(this);
    findViewById(R.id.realtimeChartButton).setOnClickListener(this);
  }

	public void onClick(View v)
	{
		// Each chart Intent carries the site parcelled again; a click from any other view id does
		// nothing.
		switch (v.getId())
		{
			case R.id.realtimeChartButton:
				startActivity( new Intent(this, RealtimeChartActivity.class).putExtra("userSite", userSite));
				break;
			case R.id.dayChartButton:
				startActivity( new Intent(this, PeriodChartActivity.class).putExtra("userSite", userSite).putExtra("period", "day"));
				break;
			case R.id.monthChartButton:
				startActivity( new Intent(this, PeriodChartActivity.class).putExtra("userSite", userSite).putExtra("period", "month"));
				break;
			case R.id.yearChartButton:
				startActivity( new Intent(this, PeriodChartActivity.class).putExtra("userSite", userSite).putExtra("period", "year"));
				break;
		}
	}

}
