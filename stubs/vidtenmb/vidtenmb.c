/*
 * Stand-in for the native library vidtenmb (libvidtenmb.so), built by gcc during the Maven build:
 * a JNI shim that runs Debian's ffmpeg in a child process and returns its exit status.
 * Java: com.common.videomakingtenmb.videomakingcallingclass.videomakingfunc(String... args) -> int
 * If args[0] is "ffmpeg" (or a path ending in /ffmpeg) it is the program name, otherwise "ffmpeg"
 * is put in front. Returns ffmpeg's exit status (0 = success), 128+signal if killed, -1 if it
 * could not be started. The binary is $VIDTENMB_FFMPEG if set, else "ffmpeg" on the PATH.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <spawn.h>
#include <unistd.h>

extern char **environ;

#ifndef JNI_CLASS
#define JNI_CLASS videomakingcallingclass
#endif
#define JNI_NAME2(c) Java_com_common_videomakingtenmb_##c##_videomakingfunc
#define JNI_NAME(c) JNI_NAME2(c)

static int is_ffmpeg_name(const char *s) {
    size_t n = strlen(s);
    return strcmp(s, "ffmpeg") == 0 || (n > 7 && strcmp(s + n - 7, "/ffmpeg") == 0);
}

JNIEXPORT jint JNICALL JNI_NAME(JNI_CLASS)(JNIEnv *env, jclass cls, jobjectArray args) {
    (void) cls;
    jsize n = args ? (*env)->GetArrayLength(env, args) : 0;
    char **argv = calloc((size_t) n + 2, sizeof(char *));
    if (!argv) return -1;
    const char *prog = getenv("VIDTENMB_FFMPEG");
    if (!prog || !*prog) prog = "ffmpeg";
    int argc = 0, first = 0, rc = -1;
    argv[argc++] = strdup(prog);
    if (n > 0) {
        jstring s0 = (jstring) (*env)->GetObjectArrayElement(env, args, 0);
        if (s0) {
            const char *c0 = (*env)->GetStringUTFChars(env, s0, NULL);
            if (c0 && is_ffmpeg_name(c0)) first = 1;
            if (c0) (*env)->ReleaseStringUTFChars(env, s0, c0);
            (*env)->DeleteLocalRef(env, s0);
        }
    }
    for (jsize i = first; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        if (!s) continue;
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        argv[argc++] = strdup(c ? c : "");
        if (c) (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
    }
    argv[argc] = NULL;

    /* fork+exec via posix_spawnp (safe in the multithreaded JVM). ffmpeg's stdin is /dev/null:
       it must never read the JVM's stdin (Surefire talks to its forked JVM over stdin). */
    posix_spawn_file_actions_t fa;
    posix_spawn_file_actions_init(&fa);
    posix_spawn_file_actions_addopen(&fa, 0, "/dev/null", O_RDONLY, 0);
    pid_t pid;
    if (posix_spawnp(&pid, argv[0], &fa, NULL, argv, environ) == 0) {
        int status = 0;
        pid_t w;
        do { w = waitpid(pid, &status, 0); } while (w < 0 && errno == EINTR);
        if (w == pid) {
            if (WIFEXITED(status)) rc = WEXITSTATUS(status);
            else if (WIFSIGNALED(status)) rc = 128 + WTERMSIG(status);
        }
    }
    posix_spawn_file_actions_destroy(&fa);
    for (int i = 0; i < argc; i++) free(argv[i]);
    free(argv);
    return rc;
}
