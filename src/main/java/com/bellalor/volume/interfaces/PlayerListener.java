/*
 * Playback events keyed by item id. Start also gives the total time, elapsed gives the current
 * time, and stop carries no id.
 */
package com.bellalor.volume.interfaces;

public interface PlayerListener {
  public void onPlaybackPaused(int itemId);
  public void onPlaybackResumed(int itemId);
  public void onPlaybackStarted(int itemId, long totalTime);
  public void onPlaybackStopped();
  public void onPlaybackCompleted(int itemId);
  public void onPlaybackError(int itemId);
  public void onPlaybackElapsed(long currentTime);
}
