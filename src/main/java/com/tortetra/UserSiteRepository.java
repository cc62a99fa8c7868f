/*
 * Process-wide singleton, created lazily, that holds the last loaded site list. The list is null
 * until a load succeeds, so the list screen can skip reloading when it is recreated.
 */
package com.tortetra;

import java.util.List;

public class UserSiteRepository
{
  private List<UserSite> userSites = null;
  private static UserSiteRepository theRepository = null;
  
  private UserSiteRepository()
  {
  }
  
  public static UserSiteRepository getInstance()
  {
    if (theRepository == null)
      theRepository = new UserSiteRepository();
    
    return theRepository;
  }
  
  public void setUserSites(List<UserSite> newUserSites)
  {
    userSites = newUserSites;
  }
  
  public List<UserSite> userSites()
  {
  	return userSites;
  }
}
