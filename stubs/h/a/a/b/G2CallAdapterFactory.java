package h.a.a.b;

import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.core.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/** Lets Retrofit services return g_2: Retrofit's RxJava 3 adapter makes the Observable. */
public final class G2CallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != g_2.class) {
            return null;
        }
        Type item = getParameterUpperBound(0, (ParameterizedType) returnType);
        Type observable = TypeToken.getParameterized(Observable.class, item).getType();
        @SuppressWarnings("unchecked")
        CallAdapter<Object, Observable<Object>> delegate =
                (CallAdapter<Object, Observable<Object>>) retrofit.nextCallAdapter(this, observable, annotations);
        return new CallAdapter<Object, g_2<Object>>() {
            @Override
            public Type responseType() {
                return delegate.responseType();
            }

            @Override
            public g_2<Object> adapt(Call<Object> call) {
                return new g_2<>(delegate.adapt(call));
            }
        };
    }
}
