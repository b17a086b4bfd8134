/*
 * Receives the position and id of a clicked staggered grid cell.
 */
package com.bellalor.volume.interfaces;

public interface StaggeredGridClickListener {
  public void onGridClick(int position, int id);
}
