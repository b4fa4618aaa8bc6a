package com.minofen.appbasemodule.utils;

import android.view.View;

import rx.Observable;
import rx.Subscriber;

public class ViewClickUtils {
	/**
	 * Emits each clicked view. Subscribing sets the click listener of every view, so the last
	 * subscriber gets the clicks.
	 */
	public static Observable<View> clicks(final View... views) {
		return Observable.create(new Observable.OnSubscribe<View>() {
			@Override
			public void call(final Subscriber<? super View> subscriber) {
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!subscriber.isUnsubscribed()) {
							subscriber.onNext(v);
						}
					}
				};
				for (View view : views) {
					view.setOnClickListener(listener);
				}
			}
		});
	}
}
