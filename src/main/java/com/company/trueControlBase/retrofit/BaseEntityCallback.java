package com.company.trueControlBase.retrofit;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback of the NewsApi calls reduced to the two outcomes the screens handle: the
 * parsed body of a successful (2xx) reply, which may be null, or a failure (no connection, timeout,
 * error status, unreadable body). Both are delivered on the main thread.
 */
public abstract class BaseEntityCallback<T> implements Callback<T> {

    private static final String TAG = "BaseEntityCallback";

    public abstract void onResponse(T response);

    public abstract void onFailure();

    @Override
    public final void onResponse(Call<T> call, final Response<T> response) {
        if (response.isSuccessful()) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    onResponse(response.body());
                }
            });
        } else {
            Log.w(TAG, "HTTP " + response.code() + " " + call.request().url());
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    onFailure();
                }
            });
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        Log.w(TAG, "request failed: " + t);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                onFailure();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
