/*
 * Argument-free callback signalling that more items are requested.
 */
package com.bellalor.volume.interfaces;

public interface OnMoreRequestedListener {
  public void onMoreRequested();
}
