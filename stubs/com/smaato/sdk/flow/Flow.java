// Stand-in for Smaato's Flow (not served): a cold stream that runs its source on the subscribing thread.
package com.smaato.sdk.flow;

import com.smaato.sdk.util.Disposable;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Flow<T> {
    private final Action1<Emitter<T>> source;

    private Flow(Action1<Emitter<T>> source) {
        this.source = source;
    }

    public static <T> Flow<T> create(Action1<Emitter<T>> source) {
        return new Flow<>(source);
    }

    @SafeVarargs
    public static <T> Flow<T> just(T... values) {
        return create(emitter -> {
            for (T value : values) emitter.onNext(value);
            emitter.onComplete();
        });
    }

    /** Hands each value to the action until disposed; an error ends the stream. */
    public Disposable subscribe(Action1<? super T> onNext) {
        AtomicBoolean disposed = new AtomicBoolean();
        Emitter<T> emitter = new Emitter<T>() {
            @Override
            public void onNext(T value) {
                if (disposed.get()) return;
                try {
                    onNext.invoke(value);
                } catch (Throwable t) {
                    onError(t);
                }
            }

            @Override
            public void onError(Throwable error) {
                disposed.set(true);
            }

            @Override
            public void onComplete() {
                disposed.set(true);
            }
        };
        try {
            source.invoke(emitter);
        } catch (Throwable t) {
            emitter.onError(t);
        }
        return () -> disposed.set(true);
    }

    /** The first value; an IOException of the source is rethrown. */
    public T blockingGet() throws IOException {
        Object[] result = new Object[2];
        Emitter<T> emitter = new Emitter<T>() {
            @Override
            public void onNext(T value) {
                if (result[0] == null) result[0] = value;
            }

            @Override
            public void onError(Throwable error) {
                result[1] = error;
            }

            @Override
            public void onComplete() {
            }
        };
        try {
            source.invoke(emitter);
        } catch (Throwable t) {
            result[1] = t;
        }
        if (result[1] instanceof IOException) throw (IOException) result[1];
        if (result[1] != null) throw new IOException((Throwable) result[1]);
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }
}
