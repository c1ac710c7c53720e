/*
 * Empty program data type with no fields or behavior.
 */
package com.dornevan.cctv.live.data;

public class ProgramData {
}
