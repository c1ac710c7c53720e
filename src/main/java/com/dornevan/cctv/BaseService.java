/*
 * Interface whose implementers must provide an onDestroy method that takes no arguments.
 */
package com.dornevan.cctv;

public interface BaseService {
    public void onDestroy();
}
