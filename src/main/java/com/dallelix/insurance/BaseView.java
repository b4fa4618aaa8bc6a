/*
 * View contract that holds and exposes one presenter of its own type.
 */
package com.dallelix.insurance;

public interface BaseView<T extends BasePresenter> {

    T getPresenter();

    void setPresenter(T presenter);
}
