/*
 * Callback that receives a finished LoginTask's result on the UI thread.
 */
package com.tortetra;

public interface LoginTaskListener {
  public void loginTaskFinished(LoginResult result);
}
