/*
 * Checks whether a string is valid input for a given type name.
 */
package com.bellalor.volume.interfaces;

public interface InputDataValidator {
  public boolean isValidInput (String data, String type);
}
