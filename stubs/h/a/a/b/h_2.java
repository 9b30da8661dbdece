package h.a.a.b;

import io.reactivex.rxjava3.core.ObservableEmitter;

/** Stand-in for RxJava 3's ObservableEmitter under its shrunk name: a = onNext. */
public interface h_2<T> extends ObservableEmitter<T> {
    default void a(T value) {
        onNext(value);
    }
}
