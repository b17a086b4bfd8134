/*
 * Sends one analytics event built from category, action, label and two ids.
 */
package com.bellalor.volume.interfaces;

public interface AnalyticsConnector {
  public void send(String category, String action, String label, int actionId, int contentId);
}
