/*
 * Presenter contract with start and stop calls, plus a nested static binder.
 */
package com.dallelix.insurance;

public interface BasePresenter {
    void start();

    void stop();

    final class PresenterBinder {

        public static void bindPresenter(BasePresenter facade) {
        }
    }
}
