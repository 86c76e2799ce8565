/*
 * Stand-in for the app's native library "ndktest", whose source and values are not in the project.
 * It gives values of our own for the stand-in server on this machine (stubs/server):
 *   function() a Base64 password, credit() the AESCrypt ciphertext of the server's local address
 *   made once with that password, skmain()/asper() the two hash field names, random() a 16-character key.
 */
#include <jni.h>

#define VALUE(name, text) \
    JNIEXPORT jstring JNICALL Java_selrolix_lemanagere_xplorer_SplashScreenActivity_##name(JNIEnv *env, jobject self) \
    { return (*env)->NewStringUTF(env, text); }

VALUE(function, "bG9jYWxzdGFuZGlu")
VALUE(credit, "RYgAWc5IsviqRrRm+at7i5sVcSePSDjfKhq7Ki0keP4=")
VALUE(skmain, "skhash")
VALUE(asper, "ashash")
VALUE(random, "k3Yp9QzL2mWx7RtB")
