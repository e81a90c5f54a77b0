/*
 * Stand-in for the native hev-socks5-tunnel library (libhev-socks5-tunnel.so) that
 * BraviNexVpnService loads and drives through JNI. It reads the YAML config it is given
 * (it must name a socks5 port), then reads packets from the TUN descriptor on a thread and
 * counts them; it is not a TCP/IP stack and forwards nothing to the SOCKS port.
 * Built by build/prepare.py with gcc into target/native.
 */
#include <jni.h>
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

static pthread_t worker;
static int running, stopping, tun_fd;
static long long tx_packets, tx_bytes, rx_packets, rx_bytes;

/* The port of the "socks5:" section, or -1 when the file cannot be read or names none. */
static int socks_port(const char *path) {
    char line[512];
    int in_socks = 0, port = -1;
    FILE *f = fopen(path, "r");
    if (!f) return -1;
    while (fgets(line, sizeof line, f)) {
        if (line[0] != ' ' && line[0] != '\n') in_socks = strncmp(line, "socks5:", 7) == 0;
        else if (in_socks && sscanf(line, " port: %d", &port) == 1) break;
    }
    fclose(f);
    return port;
}

/* Each read from the TUN is one packet the phone sends (tx); nothing comes back (rx). */
static void *read_loop(void *arg) {
    char buf[65536];
    (void) arg;
    while (!__atomic_load_n(&stopping, __ATOMIC_SEQ_CST)) {
        ssize_t n = read(tun_fd, buf, sizeof buf);
        if (n > 0) {
            __atomic_add_fetch(&tx_packets, 1, __ATOMIC_SEQ_CST);
            __atomic_add_fetch(&tx_bytes, n, __ATOMIC_SEQ_CST);
        } else if (n == 0 || errno == EAGAIN || errno == EINTR) {
            usleep(10000);
        } else {
            break;
        }
    }
    return NULL;
}

JNIEXPORT jboolean JNICALL
Java_com_bravinex_app_vpn_BraviNexVpnService_TProxyStartService(JNIEnv *env, jclass cls, jstring config, jint fd) {
    const char *path;
    int port;
    (void) cls;
    if (running || config == NULL) return JNI_FALSE;
    path = (*env)->GetStringUTFChars(env, config, NULL);
    port = socks_port(path);
    (*env)->ReleaseStringUTFChars(env, config, path);
    if (port <= 0) return JNI_FALSE;
    tun_fd = fd;
    stopping = 0;
    tx_packets = tx_bytes = rx_packets = rx_bytes = 0;
    if (pthread_create(&worker, NULL, read_loop, NULL) != 0) return JNI_FALSE;
    running = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_bravinex_app_vpn_BraviNexVpnService_TProxyStopService(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    if (!running) return JNI_FALSE;
    __atomic_store_n(&stopping, 1, __ATOMIC_SEQ_CST);
    pthread_join(worker, NULL);
    running = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_bravinex_app_vpn_BraviNexVpnService_TProxyIsRunning(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return running ? JNI_TRUE : JNI_FALSE;
}

/* {tx packets, tx bytes, rx packets, rx bytes} */
JNIEXPORT jlongArray JNICALL
Java_com_bravinex_app_vpn_BraviNexVpnService_TProxyGetStats(JNIEnv *env, jclass cls) {
    jlong stats[4];
    jlongArray out = (*env)->NewLongArray(env, 4);
    (void) cls;
    if (out == NULL) return NULL;
    stats[0] = __atomic_load_n(&tx_packets, __ATOMIC_SEQ_CST);
    stats[1] = __atomic_load_n(&tx_bytes, __ATOMIC_SEQ_CST);
    stats[2] = __atomic_load_n(&rx_packets, __ATOMIC_SEQ_CST);
    stats[3] = __atomic_load_n(&rx_bytes, __ATOMIC_SEQ_CST);
    (*env)->SetLongArrayRegion(env, out, 0, 4, stats);
    return out;
}
