/*
 * Single hook invoked to close a notification message popup.
 */
package com.bellalor.volume.interfaces;

public interface NotificationPopupCallback {
  public void closeNotificationMessage();
}
