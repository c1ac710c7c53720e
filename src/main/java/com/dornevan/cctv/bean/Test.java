/*
 * Empty class with no fields or methods.
 */
package com.dornevan.cctv.bean;

public class Test {
}
