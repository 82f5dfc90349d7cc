/*
 * Gives same-process clients a typed IAudioService by casting the binder they receive, with no
 * marshalling layer between client and service.
 */
package com.cyvotia.aidl;

import android.os.Binder;
import android.os.IBinder;

/**
 * Local binder for IAudioService: the service returns it from onBind and the client, in the same
 * process, gets the same object back in onServiceConnected.
 */
public abstract class AudioServiceStub extends Binder implements IAudioService {

    /**
     * Null when the binder is not a local IAudioService (there is no cross-process proxy).
     */
    public static IAudioService asInterface(IBinder binder) {
        // A null binder also fails the instanceof test, so it falls through to the null result as
        // well.
        if(binder instanceof IAudioService) return (IAudioService) binder;
        return null;
    }
}
