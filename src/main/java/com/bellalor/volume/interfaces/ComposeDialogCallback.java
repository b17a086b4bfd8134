/*
 * Receives the message text posted from a compose dialog, or its cancellation.
 */
package com.bellalor.volume.interfaces;

public interface ComposeDialogCallback {
  public void onDialogPost(String message);

  public void onDialogCancelled();
}
