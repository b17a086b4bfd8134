/*
 * Contract for one account service. A listener is set on it, connect can be asked to show a login,
 * and actions run by id with a Bundle, with or without an Activity. Profile fields and an access
 * token are read back as strings.
 */
package com.bellalor.volume.interfaces;

import android.app.Activity;
import android.os.Bundle;

public interface AccountConnector {
  public void setAccountConnectionListener (AccountConnectionListener listener);

  public void connect(Activity activity, boolean showLogin);

  public void disconnect();

  public void execute(int actionId, Bundle bundle, Activity activity);

  public void execute(int actionId, Bundle bundle);

  public String get(String dataType);

  public boolean isConnected();

  public void onActivityResult(Activity activity, int requestType, Object data);

  public String getUserId();

  public String getUsername();

  public String getRealName();

  public String getProfileImageUrl();

  public String getAccessToken();
}
