/*
 * Offers two stateless connectivity checks. checkState asks ConnectivityManager whether an active
 * network exists, has internet capability and reports itself connected. isNetworkOnline runs a
 * real ping to a public host and treats exit code 0 as reachable, blocking the calling thread
 * until ping ends.
 */
package com.brataza.app.task

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import com.orhanobut.logger.Logger
import com.brataza.app.AppContext
import java.io.IOException

object NetworkStateMonitor {
    /**
     * 检查网络情况
     */
    fun checkState(): Boolean {
        val cm: ConnectivityManager
        val isExist: Boolean
        try {
            cm = AppContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A missing active network or missing capabilities both end the check with false
            // before any capability is read.
            if (cm.activeNetwork == null) return false
            val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
            isExist = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } catch (e: Exception) {
            // Any exception thrown while reading the connectivity state is reported as offline.
            return false
        }
        val networkInfo: NetworkInfo = cm.activeNetworkInfo
        // Both conditions must hold: a network with internet capability that is not currently
        // connected still yields false.
        return networkInfo.isConnected && isExist
    }


    /**
     * 检查网络状态
     */
    fun isNetworkOnline(): Boolean {
        val runtime = Runtime.getRuntime()
        try {
            // -c 3：ping 3 次
            val ipProcess = runtime.exec("ping -c 3 www.baidu.com")
            // waitFor blocks until ping exits, which with three probes takes at least a couple of
            // seconds.
            val exitValue = ipProcess.waitFor()
            ipProcess.destroy()
            Logger.e("Avalible Process:$exitValue")
            // ping exits with 0 only when replies arrived, so an unreachable host or a missing
            // ping binary counts as offline.
            return exitValue == 0
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return false
    }

}
