/*
 * Callbacks for account events by account type: connect, disconnect, connection error,
 * initialization, and the success or failure of a numbered action that carries a Bundle.
 */
package com.bellalor.volume.interfaces;

import android.os.Bundle;

import com.bellalor.volume.enums.AccountType;

public interface AccountConnectionListener {
  public void onAccountConnected(AccountType type);

  public void onAccountDisconnected(AccountType type);

  public void onAccountConnectionError(AccountType type);

  public void onAccountInitialized(AccountType type);

  public void onAccountActionExecuted(AccountType type, int actionId, Bundle bundle);

  public void onAccountActionFailed(AccountType type, int actionId, Bundle bundle);
}
