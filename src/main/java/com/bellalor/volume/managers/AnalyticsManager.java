/*
 * Holds one lazily created AnalyticsConnector, a GoogleAnalyticsConnector, and returns that same
 * instance on later calls.
 */
package com.bellalor.volume.managers;

import com.bellalor.volume.analytics.GoogleAnalyticsConnector;
import com.bellalor.volume.interfaces.AnalyticsConnector;

public class AnalyticsManager {
  private static AnalyticsConnector _instance = null;

  public static AnalyticsConnector getInstance() {
    if (_instance == null) {
      _instance = new GoogleAnalyticsConnector();
    }

    return _instance;
  }
}
