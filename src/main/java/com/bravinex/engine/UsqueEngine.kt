/*
 * Runs a bundled usque executable as a child process, first to register a WARP account and then to
 * serve a local SOCKS5 proxy, and publishes progress through a StateFlow. startSocks calls
 * ensureReady, which checks the binary and registers only when config.json is missing. It then
 * rewrites the NAT64 prefix in config.json and launches the process. A daemon thread reads the
 * merged output and raises a ready flag on any marker line, while the calling coroutine polls that
 * flag and then probes the port. processRef, masqueReady and lastUsqueLine are atomics shared by
 * the log thread, the polling loop and stop.
 */
package com.bravinex.engine

import android.content.Context
import android.os.Build
import android.system.Os
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * 管理 usque 进程：注册 WARP、启动 SOCKS5、输出就绪信号。
 */
class UsqueEngine(
    private val appContext: Context,
    private val socksPort: Int = DEFAULT_SOCKS_PORT,
) {

    private val tag = "UsqueEngine"
    /**
     * The one live usque child. stopProcessOnly takes it with getAndSet(null), so only one caller
     * destroys a given process.
     */
    private val processRef = AtomicReference<Process?>(null)
    /**
     * Written by the log thread and read by the polling loop and isRunning. It is reset before
     * each launch and on every stop.
     */
    private val masqueReady = AtomicBoolean(false)
    /**
     * Most recent output line, used as the error detail when usque exits early or never becomes
     * ready.
     */
    private val lastUsqueLine = AtomicReference<String>("")

    /**
     * Every status carries socksPort. A start moves Starting to Running or Error, and stop moves
     * Stopping to Stopped.
     */
    private val _status = MutableStateFlow(UsqueStatus(state = UsqueState.Stopped, socksPort = socksPort))
    val status: StateFlow<UsqueStatus> = _status.asStateFlow()

    /**
     * The getter calls mkdirs on each access and ignores its result, so the directory is recreated
     * if it has gone.
     */
    private val workDir: File
        get() = File(appContext.filesDir, "usque").apply { mkdirs() }

    /**
     * usque register writes this file, and ensureReady treats its existence as proof that
     * registration is done.
     */
    private val configFile: File
        get() = File(workDir, "config.json")

    /**
     * 在 config.json 里写入（或移除）顶层 `nat64_prefix` 字段。
     */
    private fun applyNAT64Prefix(prefix: String) {
        // The whole file is read and rewritten. A missing file or bad JSON is only logged, so
        // startSocks goes on with the config unchanged.
        try {
            val json = JSONObject(configFile.readText())
            // Matching ignores case, so "NONE" or "Direct" remove the key just as an empty prefix
            // does.
            if (prefix.isNotEmpty() && !prefix.equals("direct", ignoreCase = true)
                    && !prefix.equals("none", ignoreCase = true)) {
                json.put("nat64_prefix", prefix)
            } else {
                json.remove("nat64_prefix")
            }
            configFile.writeText(json.toString(2))
        } catch (e: Exception) {
            Log.w(tag, "failed to apply NAT64 prefix: ${e.message}")
        }
    }

    /** 优先 nativeLibraryDir；否则尝试 APK 目录下的 lib/<abi>/ */
    private fun getBinaryFile(): File {
        val inLib = File(appContext.applicationInfo.nativeLibraryDir, NATIVE_LIB_NAME)
        if (inLib.exists()) return inLib

        // sourceDir is the base APK path, so this is the folder that holds it.
        val apkDir = File(appContext.applicationInfo.sourceDir).parentFile
        val inApk = if (apkDir != null) apkDir.resolve("lib/${preferredAbi()}/$NATIVE_LIB_NAME") else null
        // Falls back to inLib even if it does not exist, so resolveBinary reports the missing file
        // under that path.
        return if (inApk != null && inApk.exists()) inApk else inLib
    }

    private fun preferredAbi(): String {
        val supported = Build.SUPPORTED_ABIS
        // For ["armeabi-v7a","arm64-v8a"] this picks "arm64-v8a". An empty list gives the literal
        // default.
        return supported.firstOrNull { it.startsWith("arm64") } ?: supported.firstOrNull() ?: "arm64-v8a"
    }

    /**
     * Checks only that a TCP connect to loopback succeeds within 2 s. No SOCKS handshake is made.
     */
    private fun probeSocksAccept(): Boolean = try {
        Socket().use { s ->
            s.soTimeout = 2_000
            s.connect(InetSocketAddress("127.0.0.1", socksPort), 2_000)
        }
        true
    } catch (e: Exception) {
        false
    }

    private fun registerAccount() {
        val cmd = listOf(
            resolveBinary().absolutePath,
            "register",
            "-a",
            "-c",
            configFile.absolutePath,
            "-n",
            "bravinex-android",
        )
        Log.i(tag, "register: ${cmd.joinToString(" ")}")
        // Merging stderr into stdout lets one readText drain all output before waitFor, so the
        // child cannot block on a full pipe.
        val builder = ProcessBuilder(cmd)
            .directory(workDir)
            .redirectErrorStream(true)
            .apply { environment().remove("LD_PRELOAD") }
        val process = try {
            builder.start()
        } catch (e: IOException) {
            throw IOException("无法执行 usque（Permission denied）。二进制必须放在 jniLibs 的 libusque.so。", e)
        }
        val out = process.inputStream.bufferedReader().readText()
        val code = process.waitFor()
        // Success needs both exit code 0 and a config file left on disk.
        if (code != 0 || !configFile.exists()) {
            throw IOException("usque register failed ($code): $out")
        }
        Log.i(tag, "registered ok")
    }

    private fun resolveBinary(): File {
        val binary = getBinaryFile()
        // A file under 1024 bytes is treated the same as an absent one.
        if (!binary.exists() || binary.length() < 1024) {
            throw IOException(
                "缺少 usque 引擎（$NATIVE_LIB_NAME）。请运行 scripts/fetch-usque.sh 后重新安装。",
            )
        }
        // chmod and setExecutable failures are swallowed. If both fail, the later start fails with
        // an IOException.
        if (!binary.canExecute()) {
            // 493 == 0755
            runCatching { Os.chmod(binary.absolutePath, 493) }
            runCatching { binary.setExecutable(true, true) }
        }
        Log.i(tag, "usque binary=${binary.absolutePath} size=${binary.length()} abis=${Build.SUPPORTED_ABIS.joinToString()}")
        return binary
    }

    private fun stopProcessOnly() {
        // The flag is cleared before the kill, so isRunning turns false at once.
        masqueReady.set(false)
        processRef.getAndSet(null)?.let { process ->
            try {
                process.destroy()
                // Sends a normal destroy and waits up to 1 s before a forced kill.
                if (!process.waitFor(1, TimeUnit.SECONDS)) process.destroyForcibly()
            } catch (e: Exception) {
                process.destroyForcibly()
            }
        }
    }

    /** 首次注册账户（已注册则跳过） */
    suspend fun ensureReady() = withContext(Dispatchers.IO) {
        resolveBinary()
        // A leftover entry named "usque" inside workDir is deleted before every start.
        val staleSocket = File(workDir, "usque")
        if (staleSocket.exists()) staleSocket.delete()
        if (!configFile.exists()) {
            registerAccount()
        }
    }

    /** 进程存活且 MASQUE 已就绪 */
    fun isRunning(): Boolean = processRef.get()?.isAlive == true && masqueReady.get()

    fun socksProxy(): Proxy = Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", socksPort))

    suspend fun startSocks(
        http2: Boolean = false,
        nat64Prefix: String = "",
        dnsServers: List<String> = emptyList(),
    ): Unit = withContext(Dispatchers.IO) {
        // A live process with the ready flag set is reused, and only the status is refreshed.
        if (isRunning()) {
            _status.value = UsqueStatus(
                state = UsqueState.Running,
                detail = "already running",
                socksPort = socksPort,
            )
            return@withContext
        }
        // A process that is alive but not ready is killed, so a fresh one is launched below.
        if (processRef.get()?.isAlive == true) {
            stopProcessOnly()
        }

        ensureReady()

        // ── NAT64 前缀处理 ──────────────────────────────────────────────
        // "direct"/""/"none" → 无 NAT64，直接用 IPv4 连接 Cloudflare WARP
        // 其他值              → 写入 config.json，并加 -6
        val isDirect = nat64Prefix.isEmpty()
                || nat64Prefix.equals("direct", ignoreCase = true)
                || nat64Prefix.equals("none", ignoreCase = true)
        // The else branch passes "" so that any prefix left from an earlier run is removed from
        // config.json.
        if (!isDirect) {
            applyNAT64Prefix(nat64Prefix)
        } else {
            // 清除旧前缀
            applyNAT64Prefix("")
        }
        // ───────────────────────────────────────────────────────────────

        masqueReady.set(false)
        lastUsqueLine.set("")
        _status.value = UsqueStatus(
            state = UsqueState.Starting,
            detail = "starting usque",
            socksPort = socksPort,
        )

        val cmd = mutableListOf(
            resolveBinary().absolutePath,
            "socks",
            "-c",
            configFile.absolutePath,
            "-b",
            "127.0.0.1",
            "-p",
            socksPort.toString(),
            "--always-reconnect",
            "--no-tunnel-ipv6",
        )
        // -6 is added only when a prefix was written above.
        if (!isDirect) cmd.add("-6")
        if (http2) cmd.add("--http2")
        dnsServers.forEach { cmd.add("-d"); cmd.add(it) }

        Log.i(tag, "exec: ${cmd.joinToString(" ")}")
        val process = try {
            ProcessBuilder(cmd)
                .directory(workDir)
                .redirectErrorStream(true)
                .apply { environment().remove("LD_PRELOAD") }
                .start()
        } catch (e: IOException) {
            val msg = "无法启动 usque（${e.message}）。请确认已运行 scripts/fetch-usque.sh 并重装。"
            _status.value = UsqueStatus(
                state = UsqueState.Error,
                detail = msg,
                socksPort = socksPort,
            )
            throw IOException(msg, e)
        }
        processRef.set(process)

        // A daemon thread, so it cannot keep the VM alive. It ends when the stream closes at
        // process exit, and read errors are ignored.
        val logThread = Thread({
            try {
                process.inputStream.bufferedReader().forEachLine { line ->
                    lastUsqueLine.set(line)
                    Log.i(tag, line)
                    if (READY_MARKERS.any { line.contains(it, ignoreCase = true) }) {
                        masqueReady.set(true)
                    }
                }
            } catch (e: Exception) {
            }
        }, "usque-log").apply { isDaemon = true; start() }

        // Blocks an IO thread. With a 15000 ms deadline and 200 ms sleeps, it checks at most about
        // 75 times.
        val deadline = System.currentTimeMillis() + READY_TIMEOUT_MS
        while (System.currentTimeMillis() < deadline) {
            if (!process.isAlive) {
                val detail = lastUsqueLine.get().ifBlank { "usque exited early" }
                _status.value = UsqueStatus(
                    state = UsqueState.Error,
                    detail = detail,
                    socksPort = socksPort,
                )
                // The process has already exited, so the reference is cleared without calling
                // destroy.
                processRef.set(null)
                throw IOException("usque exited early: $detail")
            }
            if (masqueReady.get()) break
            Thread.sleep(200)
        }
        // On timeout the still-running process is killed before the error is published.
        if (!masqueReady.get()) {
            val detail = lastUsqueLine.get().ifBlank { "timeout waiting for MASQUE" }
            stopProcessOnly()
            val msg = "WARP 隧道未建立：$detail"
            _status.value = UsqueStatus(
                state = UsqueState.Error,
                detail = msg,
                socksPort = socksPort,
            )
            throw IOException(msg)
        }
        // Even after a ready marker, the port must accept a connection before Running is reported.
        if (!probeSocksAccept()) {
            stopProcessOnly()
            val msg = "SOCKS :$socksPort 未就绪"
            _status.value = UsqueStatus(
                state = UsqueState.Error,
                detail = msg,
                socksPort = socksPort,
            )
            throw IOException(msg)
        }

        _status.value = UsqueStatus(
            state = UsqueState.Running,
            detail = "MASQUE ready",
            socksPort = socksPort,
        )
        Log.i(tag, "MASQUE ready → socks 127.0.0.1:$socksPort http2=$http2")
    }

    /**
     * Safe to call with no process, because stopProcessOnly then does nothing and the status still
     * ends as Stopped.
     */
    suspend fun stop() = withContext(Dispatchers.IO) {
        _status.value = UsqueStatus(state = UsqueState.Stopping, socksPort = socksPort)
        stopProcessOnly()
        _status.value = UsqueStatus(state = UsqueState.Stopped, socksPort = socksPort)
    }

    companion object {
        /**
         * App-private native image, looked up in nativeLibraryDir or in the
         * APK directory's `lib/<abi>/` folder.
         */
        const val NATIVE_LIB_NAME = "libusque.so"

        /** 本地 SOCKS5 监听端口 */
        const val DEFAULT_SOCKS_PORT = 18088

        private const val READY_TIMEOUT_MS = 15_000L

        /** 日志中出现任一即视为 MASQUE 已连上 */
        private val READY_MARKERS = listOf(
            "Connected to MASQUE server",
            "Successfully connected to Cloudflare",
            "Tunnel established",
        )
    }
}
