/*
 * Tells which of a popup's two buttons, positive or negative, was clicked.
 */
package com.bellalor.volume.interfaces;

public interface PopupDialogCallback {
  public void onPositiveClick();
  public void onNegativeClick();
}
