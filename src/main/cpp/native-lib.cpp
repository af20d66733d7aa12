// The camera (ActivityLeadDetectCamera) loads this library by name with
// System.loadLibrary("native-lib"); no Java code declares a native method, so it holds no function.
#include <jni.h>
