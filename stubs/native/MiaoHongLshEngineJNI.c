/*
 * Stand-in for the native stroke engine library "MiaoHongLshEngineJNI", which can't be had.
 * It implements MiaoHongLshEngine's native methods over this project's own data format:
 *   byte 0: the number of strokes N; then N strokes, each one byte P (its number of points,
 *   at least 2) followed by P pairs of bytes x, y (unsigned, in the character canvas's pixels).
 * A handle is a pointer to the parsed data; 0 means nothing is open.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct
{
    int number;
    /* offset of each stroke's point count in data */
    size_t *strokes;
    unsigned char *data;
} Engine;

static void engineFree(Engine *eng)
{
    if (eng)
    {
        free(eng->strokes);
        free(eng->data);
        free(eng);
    }
}

/* Takes ownership of data; returns NULL when it is empty, short or holds a stroke of < 2 points. */
static Engine *engineParse(unsigned char *data, size_t len)
{
    Engine *eng = calloc(1, sizeof(Engine));
    size_t pos = 1;
    int i;

    if (!eng || 0 == len || 0 == data[0])
    {
        free(data);
        free(eng);
        return NULL;
    }
    eng->data = data;
    eng->number = data[0];
    eng->strokes = calloc(eng->number, sizeof(size_t));
    if (!eng->strokes)
    {
        engineFree(eng);
        return NULL;
    }
    for (i = 0; i < eng->number; i++)
    {
        if (pos >= len || data[pos] < 2 || pos + 1 + 2 * (size_t)data[pos] > len)
        {
            engineFree(eng);
            return NULL;
        }
        eng->strokes[i] = pos;
        pos += 1 + 2 * (size_t)data[pos];
    }
    return eng;
}

static jlong toHandle(Engine *eng)
{
    return (jlong)(intptr_t)eng;
}

static Engine *fromHandle(jlong handle)
{
    return (Engine *)(intptr_t)handle;
}

static jbyteArray newArray(JNIEnv *env, const unsigned char *bytes, size_t len)
{
    jbyteArray array = (*env)->NewByteArray(env, (jsize)len);
    if (array)
    {
        (*env)->SetByteArrayRegion(env, array, 0, (jsize)len, (const jbyte *)bytes);
    }
    return array;
}

JNIEXPORT jlong JNICALL Java_com_welsara_engine_jhtmiaohonglsh_MiaoHongLshEngine_nativeOpen(
    JNIEnv *env, jobject self, jstring path)
{
    const char *name;
    FILE *file;
    unsigned char *data = NULL;
    size_t len = 0;
    long size;

    if (!path)
    {
        return 0L;
    }
    name = (*env)->GetStringUTFChars(env, path, NULL);
    file = name ? fopen(name, "rb") : NULL;
    if (name)
    {
        (*env)->ReleaseStringUTFChars(env, path, name);
    }
    if (!file)
    {
        return 0L;
    }
    if (0 == fseek(file, 0, SEEK_END) && (size = ftell(file)) > 0 && 0 == fseek(file, 0, SEEK_SET)
        && (data = malloc((size_t)size)))
    {
        len = fread(data, 1, (size_t)size, file);
    }
    fclose(file);
    if (!data)
    {
        return 0L;
    }
    return toHandle(engineParse(data, len));
}

JNIEXPORT jlong JNICALL Java_com_welsara_engine_jhtmiaohonglsh_MiaoHongLshEngine_nativeOpenByBuf(
    JNIEnv *env, jobject self, jbyteArray buffer)
{
    jsize len;
    unsigned char *data;

    if (!buffer || 0 == (len = (*env)->GetArrayLength(env, buffer)) || !(data = malloc((size_t)len)))
    {
        return 0L;
    }
    (*env)->GetByteArrayRegion(env, buffer, 0, len, (jbyte *)data);
    return toHandle(engineParse(data, (size_t)len));
}

JNIEXPORT void JNICALL Java_com_welsara_engine_jhtmiaohonglsh_MiaoHongLshEngine_nativeClose(
    JNIEnv *env, jobject self, jlong handle)
{
    engineFree(fromHandle(handle));
}

JNIEXPORT jint JNICALL Java_com_welsara_engine_jhtmiaohonglsh_MiaoHongLshEngine_nativeGetDispLeft(
    JNIEnv *env, jobject self, jlong handle)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_welsara_engine_jhtmiaohonglsh_MiaoHongLshEngine_nativeGetDispRight(
    JNIEnv *env, jobject self, jlong handle)
{
    Engine *eng = fromHandle(handle);
    return eng ? eng->number - 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_welsara_engine_jhtmiaohonglsh_MiaoHongLshEngine_nativeGetDispNumber(
    JNIEnv *env, jobject self, jlong handle)
{
    Engine *eng = fromHandle(handle);
    return eng ? eng->number : 0;
}

/* The stroke's points, 2 bytes each. */
JNIEXPORT jbyteArray JNICALL Java_com_welsara_engine_jhtmiaohonglsh_MiaoHongLshEngine_nativeGetSparkData(
    JNIEnv *env, jobject self, jlong handle, jint index)
{
    Engine *eng = fromHandle(handle);
    const unsigned char *stroke;

    if (!eng || index < 0 || index >= eng->number)
    {
        return NULL;
    }
    stroke = eng->data + eng->strokes[index];
    return newArray(env, stroke + 1, 2 * (size_t)stroke[0]);
}

/* The stroke's segments, joining its points in order: start x, start y, end x, end y. */
JNIEXPORT jbyteArray JNICALL Java_com_welsara_engine_jhtmiaohonglsh_MiaoHongLshEngine_nativeGetPaintData(
    JNIEnv *env, jobject self, jlong handle, jint index)
{
    Engine *eng = fromHandle(handle);
    const unsigned char *stroke;
    unsigned char *segments;
    size_t count;
    size_t i;
    jbyteArray array;

    if (!eng || index < 0 || index >= eng->number)
    {
        return NULL;
    }
    stroke = eng->data + eng->strokes[index];
    count = (size_t)stroke[0] - 1;
    if (!(segments = malloc(4 * count)))
    {
        return NULL;
    }
    for (i = 0; i < count; i++)
    {
        memcpy(segments + 4 * i, stroke + 1 + 2 * i, 4);
    }
    array = newArray(env, segments, 4 * count);
    free(segments);
    return array;
}
