// Stand-in for Play services' Task (com.google.android.gms.tasks): an already finished task holding
// a result or the exception it failed with.
package com.google.android.gms.tasks;

/**
 * Always already finished and has no listeners; other failures throw IllegalStateException, not
 * Play services' RuntimeExecutionException.
 */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** The result; the failure is thrown as X when it is one, else wrapped. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
