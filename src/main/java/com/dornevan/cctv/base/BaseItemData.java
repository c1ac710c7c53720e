/*
 * Empty class with only a public no-argument constructor, holding no fields or behaviour.
 */
package com.dornevan.cctv.base;

public class BaseItemData {
  public BaseItemData() {}
}
