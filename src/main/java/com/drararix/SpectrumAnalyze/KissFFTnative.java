/*
 * Java wrapper around a native FFT library: the constructor gets a handle from create for size n,
 * analyze passes input samples and output arrays to the native spectrumAndMaxHold call, and
 * release hands the handle to destroy.
 */
package com.drararix.SpectrumAnalyze;

public class KissFFTnative {

    static {
        System.loadLibrary("kissfftnative");
    }

    private static native long create(int n);

    private static native void destroy(long handle);

    private static native void spectrum(long handle, short in[], float out[]);

    private static native void spectrumAndMaxHold(long handle, short in[], float out[], float max[]);
    
    private final long nativeHandle;

    public KissFFTnative(int n) {
        nativeHandle = create(n);
    }

    public final void release() {
        destroy(nativeHandle);
    }

    public final void analyze(short in[], float out[], float max[]) {
    	spectrumAndMaxHold(nativeHandle, in, out, max);
    }

}
