/*
 * libGesture: the native half of com.zenvira.gesture.GestureJni.
 * StartListner reads Linux input_event records from every event* device of /dev/input (or of the
 * folder that GESTURE_INPUT_DIR names) and hands each to GestureJni.Receive, named as
 * `getevent -l` names them. Destory makes a running StartListner return.
 */
#include <jni.h>
#include <dirent.h>
#include <fcntl.h>
#include <linux/input.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MAX_DEVICES 32
#define POLL_MILLIS 100

/* Destory moves this on; a StartListner that began under an older value stops. */
static int generation;

static const char *type_name(int type, char *hex)
{
    switch (type) {
    case EV_SYN: return "EV_SYN";
    case EV_KEY: return "EV_KEY";
    case EV_ABS: return "EV_ABS";
    }
    snprintf(hex, 8, "%04x", type);
    return hex;
}

static const char *code_name(int type, int code, char *hex)
{
    if (type == EV_SYN && code == SYN_REPORT)
        return "SYN_REPORT";
    if (type == EV_ABS) {
        switch (code) {
        case ABS_MT_SLOT: return "ABS_MT_SLOT";
        case ABS_MT_TOUCH_MAJOR: return "ABS_MT_TOUCH_MAJOR";
        case ABS_MT_POSITION_X: return "ABS_MT_POSITION_X";
        case ABS_MT_POSITION_Y: return "ABS_MT_POSITION_Y";
        case ABS_MT_TRACKING_ID: return "ABS_MT_TRACKING_ID";
        case ABS_MT_PRESSURE: return "ABS_MT_PRESSURE";
        }
    }
    snprintf(hex, 8, "%04x", code);
    return hex;
}

static const char *value_name(int type, int value, char *hex)
{
    if (type == EV_KEY && value == 1)
        return "DOWN";
    if (type == EV_KEY && value == 0)
        return "UP";
    snprintf(hex, 12, "%08x", (unsigned) value);
    return hex;
}

static int open_devices(struct pollfd *fds)
{
    const char *dir_name = getenv("GESTURE_INPUT_DIR");
    if (dir_name == NULL || *dir_name == '\0')
        dir_name = "/dev/input";
    DIR *dir = opendir(dir_name);
    if (dir == NULL)
        return 0;
    int count = 0;
    struct dirent *entry;
    char path[4096];
    while (count < MAX_DEVICES && (entry = readdir(dir)) != NULL) {
        if (strncmp(entry->d_name, "event", 5) != 0)
            continue;
        snprintf(path, sizeof path, "%s/%s", dir_name, entry->d_name);
        int fd = open(path, O_RDONLY);
        if (fd >= 0) {
            fds[count].fd = fd;
            fds[count].events = POLLIN;
            count++;
        }
    }
    closedir(dir);
    return count;
}

/* Hands one record to Receive; returns 0 when Java threw, so that the exception reaches the caller. */
static int receive(JNIEnv *env, jobject obj, jmethodID method, const struct input_event *ev)
{
    char type_hex[8], code_hex[8], value_hex[12];
    jstring type = (*env)->NewStringUTF(env, type_name(ev->type, type_hex));
    jstring code = (*env)->NewStringUTF(env, code_name(ev->type, ev->code, code_hex));
    jstring value = (*env)->NewStringUTF(env, value_name(ev->type, ev->value, value_hex));
    (*env)->CallVoidMethod(env, obj, method, type, code, value, (jint) ev->type, (jint) ev->code, (jint) ev->value);
    (*env)->DeleteLocalRef(env, type);
    (*env)->DeleteLocalRef(env, code);
    (*env)->DeleteLocalRef(env, value);
    return !(*env)->ExceptionCheck(env);
}

JNIEXPORT void JNICALL Java_com_zenvira_gesture_GestureJni_StartListner(JNIEnv *env, jobject obj)
{
    int started = __atomic_load_n(&generation, __ATOMIC_SEQ_CST);
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), "Receive",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;III)V");
    if (method == NULL)
        return;
    struct pollfd fds[MAX_DEVICES];
    int count = open_devices(fds);
    struct input_event events[64];
    int ok = 1;
    while (ok && count > 0 && __atomic_load_n(&generation, __ATOMIC_SEQ_CST) == started) {
        if (poll(fds, count, POLL_MILLIS) <= 0)
            continue;
        for (int i = 0; ok && i < count; i++) {
            if (fds[i].revents == 0)
                continue;
            ssize_t size = read(fds[i].fd, events, sizeof events);
            if (size < (ssize_t) sizeof events[0]) {
                /* The device's read ended or failed: drop it. */
                close(fds[i].fd);
                fds[i--] = fds[--count];
                continue;
            }
            for (size_t n = 0; ok && n < size / sizeof events[0]; n++)
                ok = receive(env, obj, method, &events[n]);
        }
    }
    for (int i = 0; i < count; i++)
        close(fds[i].fd);
}

JNIEXPORT void JNICALL Java_com_zenvira_gesture_GestureJni_Destory(JNIEnv *env, jobject obj)
{
    __atomic_add_fetch(&generation, 1, __ATOMIC_SEQ_CST);
}
