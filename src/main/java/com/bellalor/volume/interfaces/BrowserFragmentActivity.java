/*
 * Exposes the URL currently shown, as a string, to callers.
 */
package com.bellalor.volume.interfaces;

public interface BrowserFragmentActivity {
  public String getCurrentUrl();
}
