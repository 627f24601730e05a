/*
 * Keeps one OkHttp WebSocket open to a fixed URL and uses a ping watchdog to detect a dead link.
 * start() opens the socket and arms a timer. When the timer fires, it asks the bridge to ping and
 * then arms a reconnect one interval later, unless an incoming message re-arms the ping first.
 * After a failure, it waits for the next connectivity change and then either closes or reconnects.
 * The socket reference and the pending task are guarded by the pingTimer monitor.
 */
package com.dortevik.android.asl.v2.framework

import com.dortevik.android.asl.network.models.ConnectionQuality
import com.dortevik.android.asl.utils.ASLog
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Incoming text and the open event go to clientBridge, and outgoing text goes through sendData.
 */
class WebSocketWrapper(
    private val httpClient: OkHttpClient,
    private val url: String,
    private val pingIntervalMs: Long,
    internal val connectionStateFlow: Flow<ConnectionQuality>,
    private val clientBridge: ClientBridge
) {
    companion object {
        const val CURRENT_STATUS = 1
        const val SWITCHING_PROTOCOLS = 101
    }

    interface ClientBridge {
        fun performPingAction()
        fun onOpen(response: Response)
        fun onMessage(webSocket: WebSocketWrapper, message: String)
    }

    /**
     * This is the socket currently owned, and callbacks from any other socket instance are treated
     * as stale. It is null when closed or when connect returned early on an empty URL.
     */
    private var connection: WebSocket? = null
    private var pingTask: TimerTask? = null
    /**
     * Besides running the ping and reconnect tasks, this object is the lock for connection and
     * pingTask. Java monitors are reentrant, so the nested synchronized calls on it do not
     * deadlock.
     */
    private val pingTimer = Timer()
    /**
     * A new scope is created on each failure and cancelled by start, stop and the next failure, so
     * the previous watcher is cancelled before a new one starts.
     */
    private var connectivityListenerCoroutineScope: CoroutineScope? = null

    private val connectionListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            ASLog.d("WebSocketWrapper, webSocket onOpen")
            schedulePing()
            ASLog.d("WebSocketWrapper, webSocket clientBridge.onOpen")
            clientBridge.onOpen(response)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            ASLog.d("WebSocketWrapper, webSocket onMessage $text")

            synchronized(pingTimer) {
                // Text from a socket that has since been replaced or closed is dropped, so the
                // bridge and the watchdog only see the current connection.
                if (webSocket != connection) {
                    return
                }
            }

            clientBridge.onMessage(this@WebSocketWrapper, text)

            // Any received message counts as proof of life, and re-arming the ping also discards a
            // pending reconnect task.
            schedulePing()
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            ASLog.d("WebSocketWrapper, webSocket onClosing code $code reason $reason")

            // 1000 is the normal-closure code, and cancel then releases the socket without waiting
            // for the peer.
            webSocket.close(1000, null)
            webSocket.cancel()

            synchronized(pingTimer) {
                // Only the current socket clears shared state, so an old socket closing after a
                // reconnect leaves the new socket and its timer untouched.
                if (connection == webSocket) {
                    cancelPingTasks()
                    connection = null
                }
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            ASLog.d("WebSocketWrapper, webSocket onClosed code $code reason $reason")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            ASLog.e("WebSocketWrapper, webSocket onFailure error $t response $response", t)

            connectivityListenerCoroutineScope?.cancel()
            connectivityListenerCoroutineScope = CoroutineScope(Dispatchers.IO)

            // Wait for the next connectivity change, then stop or reconnect
            connectivityListenerCoroutineScope?.launch {
                // drop(1) skips the first value the flow emits, so only a later change triggers
                // action. ABSENT closes the connection, and any other quality reconnects.
                connectionStateFlow
                    .drop(1)
                    .collect {
                        when (it) {
                            ConnectionQuality.ABSENT -> closeConnection()
                            else -> reconnect()
                        }
                    }
            }
        }
    }


    private fun cancelPingTasks() {
        synchronized(pingTimer) {
            pingTask?.cancel()
            pingTask = null
        }
    }

    /**
     * Any pending task is replaced. For example, with pingIntervalMs = 30000 the ping runs at 30 s
     * and, if no message arrives, the reconnect runs at 60 s.
     */
    private fun schedulePing() {
        synchronized(pingTimer) {
            cancelPingTasks()

            pingTask = object : TimerTask() {
                override fun run() {
                    clientBridge.performPingAction()

                    scheduleReconnect()
                }
            }

            pingTimer.schedule(
                pingTask,
                pingIntervalMs
            )
        }
    }

    /**
     * pingTask is overwritten without cancelling the old task, which is the ping task that is
     * already running and calling this.
     */
    private fun scheduleReconnect() {
        synchronized(pingTimer) {
            pingTask = object : TimerTask() {
                override fun run() {
                    reconnect()
                }
            }

            pingTimer.schedule(
                pingTask,
                pingIntervalMs
            )
        }
    }

    /**
     * stop runs before start, so the old socket is closed and its watcher cancelled before a new
     * socket and watchdog are created.
     */
    internal fun reconnect() {
        ASLog.d("WebSocketWrapper, webSocket: reconnect: stopping")

        stop()
        start()
    }

    fun start() {
        stopConnectivityListener()

        connect()
        // The watchdog is armed even if connect returned early on an empty URL, so the
        // ping-then-reconnect cycle keeps retrying.
        schedulePing()
    }

    fun stop() {
        stopConnectivityListener()

        closeConnection()
    }

    private fun stopConnectivityListener() {
        connectivityListenerCoroutineScope?.cancel()
        connectivityListenerCoroutineScope = null
    }

    private fun closeConnection() {
        synchronized(pingTimer) {
            // The null-safe calls make this harmless on an already closed wrapper, where it only
            // cancels the ping tasks.
            connection?.close(1000, null)
            connection?.cancel()
            connection = null

            cancelPingTasks()
        }
    }

    fun sendData(data: String) {
        // Nothing is sent while no socket is open.
        connection?.send(data)
    }

    private fun connect() {
        ASLog.d("WebSocketWrapper, webSocket: connect to '$url'")

        // An empty URL leaves connection null, so sendData has no socket to write to.
        if (url.isEmpty()) {
            ASLog.d("WebSocketWrapper, webSocket: connection URL is empty!")
            return
        }

        val request = Request.Builder()
            .url(url)
            .build()
        connection = httpClient.newWebSocket(request, connectionListener)
    }
}
