package com.dallelix.insurance.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide event bus. Every subscriber receives every posted event, from the moment it subscribes.
 */
public class RxBus {

    private static final RxBus instance = new RxBus();

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * Subscribers cast what they receive to BusEvent, so post only BusEvents.
     */
    @SuppressWarnings("unchecked")
    public Observable<BusEvent> toObservable() {
        return (Observable<BusEvent>) (Observable<?>) bus.asObservable();
    }

    /**
     * Marker for the events posted on the bus.
     */
    public interface BusEvent {
    }
}
