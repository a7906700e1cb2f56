/*
 * Holds a Context given at construction and returns it from getContext, on top of the key-based
 * bindings of BaseViewModel.
 */
package com.lib.valuebinding.mvvm;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

public class AndroidViewModel extends BaseViewModel
{
    @SuppressLint("StaticFieldLeak")
    public Context mContext;

    public AndroidViewModel(@NonNull Context context) {
        mContext = context;
    }

    @NonNull
    public Context getContext() {
        return mContext;
    }
}
