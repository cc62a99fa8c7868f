/*
 * Start screen that lists the sites. It uses the list cached in the repository or starts a loader
 * task behind a progress dialog. A result is stored in the repository and shown, or a failure
 * raises a fatal dialog. Tapping a row opens the details screen; the menu offers logout, which
 * clears the credentials and returns to login, and refresh, which loads the list again.
 */
package com.tortetra;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;

import java.util.List;

public class UserSitesListActivity extends ListActivity implements UserSiteLoaderListener, OnItemClickListener
{
	private ProgressDialog progressDialog;
	private UserSiteLoaderTask task;
	
	@Override
  public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getListView().setOnItemClickListener(this);
    UserSiteRepository repository = UserSiteRepository.getInstance();
    // Null means no successful load yet in this process; an empty list counts as loaded and is
    // shown as is.
    if (repository.userSites() == null)
      startLoadUserSites();
    else
    	setListAdapter(new ArrayAdapter<UserSite>(this, R.layout.usersitelist, repository.userSites()));   
	}
	
	@Override
  protected void onDestroy()
  {
    super.onDestroy();
    // A load still running is dropped with its dialog, e.g. on rotation; the new screen loads again
    // when it has no sites.
    if (task != null)
    {
      progressDialog.dismiss();
      task.cancel(true);
    }
  }
	
	@Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
	  MenuInflater inflater = getMenuInflater();
	  inflater.inflate(R.menu.sitelist_option_menu, menu);
	  return true;
  }
  
	@Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
	  switch (item.getItemId())
    {
	    case R.id.logout:
        Credentials.removeCredentials(getBaseContext());
        // Finishing before starting the login screen takes the list off the back stack, so Back
        // does not reopen it after logout.
        finish();
        startActivity(new Intent(this, LoginActivity.class));
        return true;
	    case R.id.refresh:
        // The current rows stay visible until the new result replaces the adapter.
        startLoadUserSites();
	    	return true;
	    default:
	    	return super.onOptionsItemSelected(item);
    }
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Intent intent = new Intent(this, UserSiteDetailsActivity.class);
    // The row position indexes the repository list directly, which works because the adapter is
    // built over that same list.
    UserSite userSite = UserSiteRepository.getInstance().userSites().get(position);
    intent.putExtra("userSite", userSite);
    startActivity(intent);
  }
  
	private void startLoadUserSites()
  {
		// Indeterminate dialog; it must be dismissed in userSitesLoaded, or in onDestroy, or it stays up.
		progressDialog = ProgressDialog.show(this, "", "Bezig met laden locaties...", true);
		// The server address comes from a string resource and is also used for the silent
		// re-login.
		task = new UserSiteLoaderTask(getBaseContext().getString(R.string.baseUrl), this);
		task.execute();
  }

	public void userSitesLoaded(List<UserSite> userSites)
	{
		// The dialog is closed on both outcomes, before the result is checked.
		progressDialog.dismiss();
    
		if (userSites != null)
		{
      UserSiteRepository repository = UserSiteRepository.getInstance();
      repository.setUserSites(userSites);
      setListAdapter(new ArrayAdapter<UserSite>(this, R.layout.usersitelist, repository.userSites()));
		}
    else
    	HttpClient.showFatalDialog("Fout tijdens het laden van locaties", this);
	}
	
}
