/*
 * Stores a host object of any type given at construction and returns it through getHost.
 */
package com.lib.valuebinding.mvvm;

import androidx.annotation.NonNull;

public class HostViewModel<Host> extends BaseViewModel
{
    public Host mHost;

    public HostViewModel(@NonNull Host host) {
        mHost = host;
    }

    @NonNull
    public Host getHost() {
        return mHost;
    }
}
