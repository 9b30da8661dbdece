package h.a.a.b;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

/**
 * Stand-in for RxJava 3's Observable under the shrunk name the app's code was built against:
 * an Observable that hands every call on to RxJava 3. i = create, G = zip, m and g = flatMap,
 * r = map, k = doOnNext, u = retry, b = subscribe.
 */
public class g_2<T> extends Observable<T> {
    private final Observable<T> source;

    public g_2(Observable<T> source) {
        this.source = source;
    }

    public interface OnSubscribe<T> {
        void subscribe(h_2<T> emitter) throws Throwable;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    public static <T> g_2<T> i(OnSubscribe<T> onSubscribe) {
        return new g_2<>(Observable.create(emitter -> onSubscribe.subscribe(new EmitterWrapper<>(emitter))));
    }

    public static <T1, T2, R> g_2<R> G(ObservableSource<? extends T1> first, ObservableSource<? extends T2> second,
                                        BiFunction<? super T1, ? super T2, ? extends R> zipper) {
        return new g_2<>(Observable.zip(first, second, zipper));
    }

    public <R> g_2<R> m(Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return new g_2<>(flatMap(mapper));
    }

    public <R> g_2<R> g(Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return new g_2<>(flatMap(mapper));
    }

    public <R> g_2<R> r(Function<? super T, ? extends R> mapper) {
        return new g_2<>(map(mapper));
    }

    public g_2<T> k(Consumer<? super T> onNext) {
        return new g_2<>(doOnNext(onNext));
    }

    public g_2<T> u(long times) {
        return new g_2<>(retry(times));
    }

    public void b(Observer<? super T> observer) {
        subscribe(observer);
    }
}
