/*
 * Callback through which the site loader hands its list, or null on failure, back.
 */
package com.tortetra;

import java.util.List;

public interface UserSiteLoaderListener
{
  public void userSitesLoaded(List<UserSite> userSites);
}
