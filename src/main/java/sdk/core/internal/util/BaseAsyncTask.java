package sdk.core.internal.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that holds its target weakly and hands it to each step, skipping the step once the
 * target is gone.
 */
public abstract class BaseAsyncTask<T, P, R> extends AsyncTask<P, Void, R> {
    private final WeakReference<T> targetRef;

    public BaseAsyncTask(T target) {
        targetRef = new WeakReference<>(target);
    }

    protected abstract void onPreExecute(T target);

    protected abstract R doInBackground(T target, P... params);

    protected abstract void onPostExecute(T target, R result);

    @Override
    protected final void onPreExecute() {
        T target = targetRef.get();
        if (target != null) onPreExecute(target);
    }

    @Override
    protected final R doInBackground(P... params) {
        T target = targetRef.get();
        return target == null ? null : doInBackground(target, params);
    }

    @Override
    protected final void onPostExecute(R result) {
        T target = targetRef.get();
        if (target != null) onPostExecute(target, result);
    }
}
