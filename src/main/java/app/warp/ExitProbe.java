/*
 * Measures round-trip time to one AppItem's endpoint from ProbeTargets.probeTargets and returns
 * the pair (item, milliseconds). It first sends a single UDP datagram and waits for any reply. If
 * that fails or times out, it times a TCP connect to the same host and port instead. A result of
 * -1 means the item has no endpoint or both attempts failed, and any success is raised to at least
 * 1, so a positive value always means the endpoint answered. create and invoke give each run a
 * fresh instance with the same target and timeout.
 */
package app.warp;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedHashMap;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;

public final class ExitProbe extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final AppItem target;
    /**
     * Applied separately to the UDP receive and to the TCP connect, so a probe where both time out
     * waits about twice this value, plus name resolution.
     */
    public final int timeoutMs;

    public ExitProbe(AppItem appItem, int i, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.target = appItem;
        this.timeoutMs = i;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ExitProbe(this.target, this.timeoutMs, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ExitProbe) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int timed;
        // Rethrows if the coroutine resumes with a failure; otherwise the argument is not used.
        ResultKt.throwOnFailure(obj);
        LinkedHashMap linkedHashMap = ProbeTargets.probeTargets;
        AppItem appItem = this.target;
        kotlin.Pair endpoint = (kotlin.Pair) linkedHashMap.get(appItem);
        if (endpoint != null) {
            String str = (String) endpoint.getFirst();
            int intValue = ((Number) endpoint.getSecond()).intValue();
            int i = this.timeoutMs;
            // Taken before the name lookup, so the UDP time includes DNS resolution.
            long currentTimeMillis = System.currentTimeMillis();
            try {
                InetAddress byName = InetAddress.getByName(str);
                DatagramSocket datagramSocket = new DatagramSocket();
                long currentTimeMillis2;
                try {
                    datagramSocket.setSoTimeout(i);
                    // QUIC v1 long-header probe with a random 8-byte connection ID, padded to 1200 bytes
                    byte[] bArr = new byte[1200];
                    bArr[0] = -64;
                    bArr[1] = 0;
                    bArr[2] = 0;
                    bArr[3] = 0;
                    bArr[4] = 1;
                    bArr[5] = 8;
                    kotlin.random.Random random = kotlin.random.Random.Default;
                    int last = new kotlin.ranges.IntRange(0, 1200).getLast();
                    // Both indexes lie inside 0..1200, so this check never throws.
                    if (6 > last || 14 > new kotlin.ranges.IntRange(0, 1200).getLast()) {
                        throw new IllegalArgumentException("fromIndex (6) or toIndex (14) are out of range: 0..1200.");
                    }
                    int index = 6;
                    // Two random ints fill bytes 6 through 13, lowest byte first, which leaves
                    // index at 14.
                    for (int i3 = 0; i3 < 2; i3++) {
                        int nextInt = random.nextInt();
                        bArr[index] = (byte) nextInt;
                        bArr[index + 1] = (byte) (nextInt >>> 8);
                        bArr[index + 2] = (byte) (nextInt >>> 16);
                        bArr[index + 3] = (byte) (nextInt >>> 24);
                        index += 4;
                    }
                    // Because index is already 14, remaining and bits are 0, the mask (-0 >> 31)
                    // is 0, and the tail loop writes nothing.
                    int remaining = 14 - index;
                    int bits = remaining * 8;
                    int nextInt2 = random.nextInt() >>> 32 - bits & -bits >> 31;
                    for (int i6 = 0; i6 < remaining; i6++) {
                        bArr[index + i6] = (byte) (nextInt2 >>> i6 * 8);
                    }
                    // Fixed header bytes follow the connection ID, and the rest of the 1200-byte
                    // buffer stays zero as padding.
                    bArr[14] = 0;
                    bArr[15] = 0;
                    bArr[16] = 68;
                    bArr[17] = 76;
                    bArr[18] = 0;
                    bArr[19] = 1;
                    datagramSocket.send(new DatagramPacket(bArr, 1200, byName, intValue));
                    // Any datagram counts as a reply and its content is not read; a timeout
                    // throws, which lands in the outer catch and gives -1.
                    datagramSocket.receive(new DatagramPacket(new byte[2048], 2048));
                    currentTimeMillis2 = System.currentTimeMillis();
                } catch (Throwable th) {
                    // Closes the socket without losing the original throwable, then rethrows it to
                    // the outer catch.
                    CloseableKt.closeFinally(datagramSocket, th);
                    throw th;
                }
                // Example: if the send starts and the reply arrives within the same millisecond,
                // the difference is 0 and is raised to 1, so it is not mistaken for failure.
                timed = (int) (currentTimeMillis2 - currentTimeMillis);
                if (timed < 1) {
                    timed = 1;
                }
                datagramSocket.close();
            } catch (Exception unused) {
                timed = -1;
            }
            // timed is at most 0 only after the UDP path failed, because a UDP success is always
            // at least 1.
            if (timed <= 0) {
                long currentTimeMillis3 = System.currentTimeMillis();
                try {
                    Socket socket = new Socket();
                    try {
                        socket.setSoTimeout(i);
                        // The connect alone is timed, from a fresh start time, so the failed UDP
                        // attempt is not counted and no data is exchanged.
                        socket.connect(new InetSocketAddress(str, intValue), i);
                        int elapsed = (int) (System.currentTimeMillis() - currentTimeMillis3);
                        timed = elapsed < 1 ? 1 : elapsed;
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(socket, th);
                        throw th;
                    }
                    socket.close();
                } catch (Exception unused) {
                    timed = -1;
                }
            }
        } else {
            timed = -1;
        }
        Log.d("ExitProbe", "Probe " + appItem.name() + " -> " + timed + " ms");
        return new kotlin.Pair(appItem, Integer.valueOf(timed));
    }
}
