/*
 * Single hook invoked to close an error message popup.
 */
package com.bellalor.volume.interfaces;

public interface ErrorPopupCallback {
  public void closeErrorMessage();
}
