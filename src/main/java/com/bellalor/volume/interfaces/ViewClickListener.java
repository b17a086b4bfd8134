/*
 * Receives the position and id of a clicked view.
 */
package com.bellalor.volume.interfaces;

public interface ViewClickListener {
  public void onViewClick(int position, int id);
}
