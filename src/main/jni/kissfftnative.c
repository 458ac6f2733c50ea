/* JNI side of KissFFTnative: a kiss_fftr plan per handle, spectra as levels in dB. */
#include <jni.h>
#include <stdint.h>
#include <kissfft/kiss_fftr.h>

typedef struct {
	int n;
	kiss_fftr_cfg cfg;
	kiss_fft_scalar *in;
	kiss_fft_cpx *out;
} Plan;

JNIEXPORT jlong JNICALL Java_com_drararix_SpectrumAnalyze_KissFFTnative_create(JNIEnv *env, jclass cls, jint n)
{
	Plan *p = malloc(sizeof(Plan));
	p->n = n;
	p->cfg = kiss_fftr_alloc(n, 0, NULL, NULL);
	p->in = malloc(n * sizeof(kiss_fft_scalar));
	p->out = malloc((n / 2 + 1) * sizeof(kiss_fft_cpx));
	return (jlong) (intptr_t) p;
}

JNIEXPORT void JNICALL Java_com_drararix_SpectrumAnalyze_KissFFTnative_destroy(JNIEnv *env, jclass cls, jlong handle)
{
	Plan *p = (Plan *) (intptr_t) handle;
	kiss_fftr_free(p->cfg);
	free(p->in);
	free(p->out);
	free(p);
}

/* out[k] = 20 log10(|X[k]| / full scale + 1e-10): a full-scale sine reads 0 dB, silence -200 dB.
 * Each max[k] is raised to out[k]. */
JNIEXPORT void JNICALL Java_com_drararix_SpectrumAnalyze_KissFFTnative_spectrumAndMaxHold(JNIEnv *env, jclass cls, jlong handle, jshortArray in, jfloatArray out, jfloatArray max)
{
	Plan *p = (Plan *) (intptr_t) handle;
	jshort *samples = (*env)->GetShortArrayElements(env, in, NULL);
	for (int i = 0; i < p->n; i++)
		p->in[i] = samples[i];
	(*env)->ReleaseShortArrayElements(env, in, samples, JNI_ABORT);
	kiss_fftr(p->cfg, p->in, p->out);

	double fullScale = 32768.0 * p->n / 2;
	jfloat *o = (*env)->GetFloatArrayElements(env, out, NULL);
	jfloat *m = (*env)->GetFloatArrayElements(env, max, NULL);
	for (int k = 0; k <= p->n / 2; k++) {
		o[k] = 20 * log10(hypot(p->out[k].r, p->out[k].i) / fullScale + 1e-10);
		if (o[k] > m[k])
			m[k] = o[k];
	}
	(*env)->ReleaseFloatArrayElements(env, out, o, 0);
	(*env)->ReleaseFloatArrayElements(env, max, m, 0);
}
