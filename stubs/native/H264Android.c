/*
 * Stand-in for libH264Android, the native H.264 decoder Vview loads (not to be had): hands each NAL unit
 * to libavcodec and turns every decoded picture into RGB565 with libswscale.
 * Built by the build (pom.xml) into target/native; the tests find it on java.library.path.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>

#define SLOTS 16

typedef struct {
	AVCodecContext *ctx;
	AVPacket *pkt;
	AVFrame *frame;
	struct SwsContext *sws;
	uint8_t *rgb;
	int width, height;
} Decoder;

/* Handles are slot numbers 1..SLOTS. One lock serialises all calls, so a decoder released while
 * Vview's thread still decodes is not used after it is freed: later calls with its handle do nothing. */
static Decoder *slots[SLOTS + 1];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static Decoder *get(jlong h)
{
	return h > 0 && h <= SLOTS ? slots[h] : NULL;
}

static void release(Decoder *d)
{
	avcodec_free_context(&d->ctx);
	av_packet_free(&d->pkt);
	av_frame_free(&d->frame);
	sws_freeContext(d->sws);
	free(d->rgb);
	free(d);
}

JNIEXPORT jlong JNICALL Java_com_drabenia_client_view_Vview_InitDecoder(JNIEnv *env, jobject self)
{
	const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
	Decoder *d;
	jlong h = 0;
	if (!codec || !(d = calloc(1, sizeof *d)))
		return 0;
	d->ctx = avcodec_alloc_context3(codec);
	d->pkt = av_packet_alloc();
	d->frame = av_frame_alloc();
	/* the size Vview's bitmap and pixel buffer start with, until a picture is decoded */
	d->width = 352;
	d->height = 288;
	if (!d->ctx || !d->pkt || !d->frame || avcodec_open2(d->ctx, codec, NULL) < 0) {
		release(d);
		return 0;
	}
	pthread_mutex_lock(&lock);
	for (int i = 1; i <= SLOTS && !h; i++)
		if (!slots[i]) {
			slots[i] = d;
			h = i;
		}
	pthread_mutex_unlock(&lock);
	if (!h)
		release(d);
	return h;
}

JNIEXPORT jint JNICALL Java_com_drabenia_client_view_Vview_UninitDecoder(JNIEnv *env, jobject self, jlong h)
{
	Decoder *d;
	pthread_mutex_lock(&lock);
	d = get(h);
	if (d)
		slots[h] = NULL;
	pthread_mutex_unlock(&lock);
	if (!d)
		return -1;
	release(d);
	return 0;
}

/* Decodes in[0..insize); when that completes a picture that fits out, writes it there as RGB565 and
 * returns 1, else 0 (no picture yet) or -1 (not decodable). */
JNIEXPORT jint JNICALL Java_com_drabenia_client_view_Vview_DecoderNal(JNIEnv *env, jobject self, jlong h,
		jbyteArray in, jint insize, jbyteArray out)
{
	int ret = 0;
	pthread_mutex_lock(&lock);
	Decoder *d = get(h);
	if (!d || insize <= 0 || insize > (*env)->GetArrayLength(env, in) || av_new_packet(d->pkt, insize) < 0) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	(*env)->GetByteArrayRegion(env, in, 0, insize, (jbyte *) d->pkt->data);
	if (avcodec_send_packet(d->ctx, d->pkt) < 0)
		ret = -1;
	av_packet_unref(d->pkt);
	while (ret >= 0 && avcodec_receive_frame(d->ctx, d->frame) == 0) {
		AVFrame *f = d->frame;
		int size = f->width * f->height * 2;
		if (size > (*env)->GetArrayLength(env, out)) {
			ret = -1;
			break;
		}
		if (f->width != d->width || f->height != d->height || !d->rgb) {
			d->width = f->width;
			d->height = f->height;
			free(d->rgb);
			d->rgb = malloc(size);
		}
		d->sws = sws_getCachedContext(d->sws, f->width, f->height, f->format, f->width, f->height,
				AV_PIX_FMT_RGB565, SWS_POINT, NULL, NULL, NULL);
		if (!d->sws || !d->rgb) {
			ret = -1;
			break;
		}
		uint8_t *dst[4] = { d->rgb };
		int stride[4] = { f->width * 2 };
		sws_scale(d->sws, (const uint8_t * const *) f->data, f->linesize, 0, f->height, dst, stride);
		(*env)->SetByteArrayRegion(env, out, 0, size, (jbyte *) d->rgb);
		ret = 1;
	}
	pthread_mutex_unlock(&lock);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_drabenia_client_view_Vview_GetH264Width(JNIEnv *env, jobject self, jlong h)
{
	pthread_mutex_lock(&lock);
	Decoder *d = get(h);
	int w = d ? d->width : 0;
	pthread_mutex_unlock(&lock);
	return w;
}

JNIEXPORT jint JNICALL Java_com_drabenia_client_view_Vview_GetH264Height(JNIEnv *env, jobject self, jlong h)
{
	pthread_mutex_lock(&lock);
	Decoder *d = get(h);
	int v = d ? d->height : 0;
	pthread_mutex_unlock(&lock);
	return v;
}
