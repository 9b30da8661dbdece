package h.a.a.b;

import io.reactivex.rxjava3.core.Observer;

/** Stand-in for RxJava 3's Observer under its shrunk name: a = onNext. */
public interface l_2<T> extends Observer<T> {
    default void a(T value) {
        onNext(value);
    }
}
