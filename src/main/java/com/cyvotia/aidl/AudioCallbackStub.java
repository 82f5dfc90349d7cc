package com.cyvotia.aidl;

import android.os.Binder;

/**
 * Local binder for IAudioCallback, registered with the service in the same process.
 */
public abstract class AudioCallbackStub extends Binder implements IAudioCallback {
}
