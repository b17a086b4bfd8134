/*
 * What a grid block needs from a content item: allowable sizes as an int, title, image URL, date
 * string and id.
 */
package com.bellalor.volume.interfaces;

public interface ContentGridBlockItem {
  public int getAllowableSizes();

  public String getContentTitle();

  public String getContentImageUrl();

  public String getContentDate();

  public int getContentId();
}
