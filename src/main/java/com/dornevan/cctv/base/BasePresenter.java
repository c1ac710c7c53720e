/*
 * Presenter contract with a single start() entry point.
 */
package com.dornevan.cctv.base;

public interface BasePresenter {

    void start();







}
