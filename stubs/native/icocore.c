/*
 * Stand-in for the app's native core, which isn't part of this project. It implements the four
 * JNI entry points that IcoApp declares so that the Java side runs; its loop returns at once, so
 * the app ends right after start-up.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_it_velreto_icolib_IcoApp_IcoCAppInitializeJNI(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_it_velreto_icolib_IcoApp_IcoCAppInitialize(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_it_velreto_icolib_IcoApp_IcoCAppLoop(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_it_velreto_icolib_IcoApp_IcoCAppDestroy(JNIEnv *env, jclass cls) {
}
