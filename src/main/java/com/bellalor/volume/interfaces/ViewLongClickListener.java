/*
 * Receives the long-pressed view together with its position and id.
 */
package com.bellalor.volume.interfaces;

import android.view.View;

public interface ViewLongClickListener {
  public void onViewLongClick(View v, int position, int id);
}
