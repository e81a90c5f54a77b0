/*
 * Downloads a CIDR list through the local SOCKS proxy and keeps only non-blank, non-comment lines
 * that contain a slash. With at least 100 such lines, it saves the raw text to
 * files/china_ip_list.txt and swaps the parsed ranges into ChinaIpList.ranges. It returns true
 * only on that path. A non-2xx status, a short list or any exception returns false and leaves the
 * old ranges in place.
 */
package app.engine

import android.content.Context
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL

class ChinaIpListFetch(private val socksPort: Int, private val context: Context) {
    suspend fun fetch(): Boolean {
        try {
            // Connects to loopback at socksPort; if nothing listens there, the connect throws and
            // the catch returns false.
            val proxy = Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", socksPort))
            // The address is the setting "china_ip_list_url", by default the list's published address.
            val url = context.getSharedPreferences("bravinex", 0)
                .getString("china_ip_list_url", "https://iplists.example/china-operator-ip/ip-lists/china.txt")
            val connection = URL(url)
                .openConnection(proxy) as HttpURLConnection
            connection.setConnectTimeout(15000)
            connection.setReadTimeout(20000)
            connection.setInstanceFollowRedirects(true)
            connection.connect()
            val responseCode = connection.responseCode
            // Only 200–299 pass; for example, 304 or 404 returns false.
            if (HttpURLConnection.HTTP_OK > responseCode || responseCode >= 300) {
                Log.w("ChinaIpList", "remote fetch failed: HTTP " + connection.responseCode)
                return false
            }
            val inputStream = connection.inputStream
            val charset = Charsets.UTF_8
            val reader = BufferedReader(InputStreamReader(inputStream, charset), 8192)
            val text = reader.use { it.readText() }
            val iterable = text.lines()
            val list = ArrayList<String>(iterable.size)
            for (line in iterable) {
                list.add(line.trim().toString())
            }
            val cidrs = ArrayList<String>()
            for (line in list) {
                if (line.length > 0 && !line.startsWith("#") && line.indexOf('/', 0, false) >= 0) {
                    cidrs.add(line)
                }
            }
            // Keeps a truncated or wrong page from replacing the current ranges.
            if (cidrs.size < 100) {
                Log.w("ChinaIpList", "remote list too small (" + cidrs.size + "), ignoring")
                return false
            }
            val cidrRef = ChinaIpList.ranges
            // The file gets the full text, comments included, and is written before the swap; if
            // the write throws, ranges stay unchanged.
            File(context.getFilesDir(), "china_ip_list.txt").writeText(text)
            cidrRef.set(ChinaIpList.parseCidrs(cidrs))
            Log.i("ChinaIpList", "refreshed " + cidrs.size + " CIDRs from remote")
            return true
        } catch (e: Exception) {
            Log.w("ChinaIpList", "remote refresh failed: " + e.message)
        }
        return false
    }
}
