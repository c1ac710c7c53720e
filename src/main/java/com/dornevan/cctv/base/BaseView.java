/*
 * View contract through which a presenter of type P is attached to the view.
 */
package com.dornevan.cctv.base;

public interface BaseView<P> {

    void setPresenter(P presenter);

}
