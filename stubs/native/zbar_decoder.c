/*
 * libzbar_decoder.so: the native side of com.lanvelix.cbframework.barcode.ZbarObj (System.loadLibrary("zbar_decoder")),
 * which no package serves. It hands the grey frame on to Debian's libzbar (package libzbar-dev) and returns the
 * first symbol's text, or null when the frame holds none. Built by pom.xml with gcc into target/native.
 */
#include <jni.h>
#include <stdlib.h>
#include <zbar.h>

/* String process(int width, int height, byte[] data): data is width * height grey bytes (Y800, the Y plane of NV21) */
JNIEXPORT jstring JNICALL Java_com_lanvelix_cbframework_barcode_ZbarObj_process(JNIEnv *env, jobject self,
        jint width, jint height, jbyteArray data) {
    jsize length = (*env)->GetArrayLength(env, data);
    if (width <= 0 || height <= 0 || length < width * height) {
        return NULL;
    }
    unsigned char *grey = malloc(width * height);
    (*env)->GetByteArrayRegion(env, data, 0, width * height, (jbyte *) grey);
    zbar_image_scanner_t *scanner = zbar_image_scanner_create();
    zbar_image_scanner_set_config(scanner, 0, ZBAR_CFG_ENABLE, 1);
    zbar_image_t *image = zbar_image_create();
    zbar_image_set_format(image, zbar_fourcc('Y', '8', '0', '0'));
    zbar_image_set_size(image, width, height);
    zbar_image_set_data(image, grey, width * height, zbar_image_free_data);
    jstring text = NULL;
    if (zbar_scan_image(scanner, image) > 0) {
        text = (*env)->NewStringUTF(env, zbar_symbol_get_data(zbar_image_first_symbol(image)));
    }
    zbar_image_destroy(image);
    zbar_image_scanner_destroy(scanner);
    return text;
}
