/*
 * One argument-free callback for when a network image has loaded.
 */
package com.bellalor.volume.interfaces;

public interface NetworkImageLoadedListener {
  public void onImageLoaded();
}
