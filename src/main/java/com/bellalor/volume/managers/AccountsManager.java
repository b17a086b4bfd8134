/*
 * Lazily created singleton that owns one AccountConnector per AccountType, indexed by the type's
 * numeric value, and relays their events. initialize must run first: it builds the connector
 * array, resets the initialized counter and registers this object as each connector's listener.
 * From then on every connector callback arrives here and is forwarded to the registered
 * AccountConnectionListeners. When the count of onAccountInitialized calls reaches the number of
 * connectors, the ManagerListeners are told the accounts manager has finished. The profile getters
 * return null unless the given account is connected.
 */
package com.bellalor.volume.managers;

import android.app.Activity;
import android.os.Bundle;

import com.bellalor.volume.accounts.EmailAccountConnector;
import com.bellalor.volume.accounts.FacebookAccountConnector;
import com.bellalor.volume.accounts.PhoneNumberAccountConnector;
import com.bellalor.volume.accounts.RdioAccountConnector;
import com.bellalor.volume.accounts.TwitterAccountConnector;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.enums.ManagerType;
import com.bellalor.volume.interfaces.AccountConnectionListener;
import com.bellalor.volume.interfaces.AccountConnector;
import com.bellalor.volume.interfaces.ManagerListener;

import java.util.ArrayList;

public class AccountsManager implements AccountConnectionListener {
  public static final String TAG = "AccountsManager";

  private static AccountsManager _instance = null;

  /**
   * Slot i holds the connector whose AccountType.getType() is i. The array has one slot per
   * AccountType value, so each value must map to a distinct index below that size and every slot
   * must be filled before the loops in initialize and isAnyConnected run.
   */
  private AccountConnector[] _accounts;
  /**
   * Counts onAccountInitialized calls since the last initialize, and is compared against the
   * connector count.
   */
  private int _numInitialized;

  private ArrayList<AccountConnectionListener> _listeners = new ArrayList<AccountConnectionListener>();
  private ArrayList<ManagerListener> _managerListeners = new ArrayList<ManagerListener>();

  public static AccountsManager getInstance() {
    if (_instance == null) {
      _instance = new AccountsManager();
    }
	  
    return _instance;
  }

  private AccountsManager() {
  }

  /**
   * Calling it again replaces every connector and starts the count from zero. It passes false for
   * showLogin, unlike connect(type, activity), which passes true.
   */
  public void initialize(Activity activity) {
	  _accounts = new AccountConnector[AccountType.values().length];
	  // a new round of connects: a later start of the splash in the same process counts again
	  _numInitialized = 0;
	  _accounts[AccountType.FACEBOOK.getType()] = new FacebookAccountConnector();
	  _accounts[AccountType.TWITTER.getType()] = new TwitterAccountConnector();
	  _accounts[AccountType.RDIO.getType()] = new RdioAccountConnector();
	  _accounts[AccountType.EMAIL.getType()] = new EmailAccountConnector();
	  _accounts[AccountType.PHONE.getType()] = new PhoneNumberAccountConnector();
	  
	  for (int i = 0; i < _accounts.length; i++) {
		  _accounts[i].setAccountConnectionListener(this);
		  
		  // Without an activity the connectors are created and wired to this listener, but connect
		  // is not called on any of them.
		  if (activity != null) {
		    _accounts[i].connect(activity, false);
      }
	  }
  }

  /**
   * initialize must have run first, because _accounts is null until then.
   */
  public boolean isInitialized() {
    return (_numInitialized >= _accounts.length);
  }

  public void addAccountConnectionListener(AccountConnectionListener listener) {
	  _listeners.add(listener);
  }

  /**
   * Matches by equals, so a listener equal to the argument is removed even if it is a different
   * object.
   */
  public void removeListener(AccountConnectionListener listener) {
	  for (int i = 0; i < _listeners.size(); i++) {
		  if (_listeners.get(i).equals(listener)) {
			  _listeners.remove(i);
		  }
	  }
  }
  
  /**
   * Null listeners are dropped here, while for account listeners the dispatch loops skip nulls
   * instead.
   */
  public void addManagerListener(ManagerListener listener) {
	  if (listener != null) {
	      _managerListeners.add(listener);
	  }
  }

  public void removeManagerListener(ManagerListener listener) {
	  for (int i = 0; i < _managerListeners.size(); i++) {
		  if (_managerListeners.get(i).equals(listener)) {
			  _managerListeners.remove(i);
		  }
	  }
  }

  /**
   * An empty slot reads as not connected instead of throwing. The getters below rely on this check
   * before they touch a connector.
   */
  public boolean isConnected(AccountType type) {
	  return _accounts[type.getType()] == null ? false : _accounts[type.getType()].isConnected();
  }
  
  /**
   * Stops at the first connected account and returns false when none is connected.
   */
  public boolean isAnyConnected() {
	  boolean isAnyConnected = false;
	  
	  for (int i = 0; i < _accounts.length; i++) {
		  if (_accounts[i].isConnected()) {
			  isAnyConnected = true;
			  break;
		  }
	  }
	  
	  return isAnyConnected;
  }

  public void connect(AccountType type, Activity activity) {
	  _accounts[type.getType()].connect(activity, true);
  }

  public void disconnect(AccountType type) {
	  _accounts[type.getType()].disconnect();
  }

  public void execute(AccountType type, int actionId, Bundle bundle, Activity activity) {
	  _accounts[type.getType()].execute(actionId, bundle, activity);
  }

  public void execute(AccountType type, int actionId, Bundle bundle) {
    _accounts[type.getType()].execute(actionId, bundle);
  }

  /**
   * Here and in the getters below, null can mean either that the account is not connected or that
   * the connector itself returned null.
   */
  public String get(AccountType type, String data) {
	  return !isConnected(type) ? null : _accounts[type.getType()].get(data);
  }

  public String getUserId(AccountType type) {
	  return !isConnected(type) ? null : _accounts[type.getType()].getUserId();
  }

  public String getUsername(AccountType type) {
	  return !isConnected(type) ? null : _accounts[type.getType()].getUsername();
  }

  public String getRealName(AccountType type) {
	  return !isConnected(type) ? null : _accounts[type.getType()].getRealName();
  }

  public String getProfileImageUrl(AccountType type) {
	  return !isConnected(type) ? null : _accounts[type.getType()].getProfileImageUrl();
  }

  public String getAccessToken(AccountType type) {
	  return !isConnected(type) ? null : _accounts[type.getType()].getAccessToken();
  }

  /**
   * Forwards the event to each registered listener in registration order and skips null entries;
   * the other relays below work the same way.
   */
  @Override
  public void onAccountConnected(AccountType type) {
	  for (AccountConnectionListener cur : _listeners) {
		  if (cur != null) {
        cur.onAccountConnected(type);
		  }
	  }
  }

  @Override
  public void onAccountDisconnected(AccountType type) {
	  for (AccountConnectionListener cur : _listeners) {
		  if (cur != null) {
        cur.onAccountDisconnected(type);
		  }
	  }
  }

  @Override
  public void onAccountConnectionError(AccountType type) {
	  for (AccountConnectionListener cur : _listeners) {
		  if (cur != null) {
        cur.onAccountConnectionError(type);
		  }
	  }
  }

  /**
   * Counts calls rather than distinct types, and the test is equality, so only the call that makes
   * the count equal to the connector count notifies. For example, with five connectors the fifth
   * call notifies and a sixth does not.
   */
  @Override
  public void onAccountInitialized(AccountType type) {
    _numInitialized++;

    if (_numInitialized == _accounts.length) {
      // a copy: the splash removes itself from the listeners when it is told
      for (ManagerListener listener : new ArrayList<ManagerListener>(_managerListeners)) {
        listener.onInitializationFinished(ManagerType.ACCOUNTS_MANAGER);
      }
    }
  }

  /**
   * The caller chooses the connector through type; it is not derived from requestType.
   */
  public void onActivityResult(Activity activity, AccountType type, int requestType, Object data) {
	  _accounts[type.getType()].onActivityResult(activity, requestType, data);
  }

  /**
   * Passes the action id and Bundle through unchanged.
   */
  @Override
  public void onAccountActionExecuted(AccountType type, int actionId, Bundle bundle) {
	  for (AccountConnectionListener cur : _listeners) {
		  if (cur != null) {
        cur.onAccountActionExecuted(type, actionId, bundle);
		  }
	  }
  }

  @Override
  public void onAccountActionFailed(AccountType type, int actionId, Bundle bundle) {
    for (AccountConnectionListener cur : _listeners) {
      if (cur != null) {
        cur.onAccountActionFailed(type, actionId, bundle);
      }
    }
  }
}
