/*
 * Stand-in for the Play services task listener: called once the task has finished.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
