/*
 * Receives a content id and an HTML string when a link is clicked.
 */
package com.bellalor.volume.interfaces;

public interface OnLinkClickListener {
  public void onLinkClick(int contentId, String html);
}
