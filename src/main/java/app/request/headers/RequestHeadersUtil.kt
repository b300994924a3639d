/*
 * Builds the common request headers: device type, app version name and a token read from a file in
 * the app's files directory. getCookie reads that file as text, then parseSwToken pulls two fields
 * out of its JSON and joins them. buildHeaders collects the three values under NetworkConstants
 * names.
 */
package app.request.headers

import android.content.pm.PackageManager
import android.text.TextUtils
import app.network.NetworkConstants
import app.runtime.ApplicationRuntime
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.util.HashMap
import org.json.JSONObject

// 请求header工具
const val TAG = "requestHeadersUtil"

/**
 * Expects JSON nested as a fixed domain key, then "/", then "_sw_token" and "_sw_envid". A missing
 * level leaves the result empty, while malformed JSON makes JSONObject throw.
 */
fun parseSwToken(tokenContent: String?): String {
    var token = ""
    if (!tokenContent.isNullOrEmpty()) {
        val jsonObject = JSONObject(tokenContent)
        if (jsonObject.has("galnetra.com")) {
            val domainObject = jsonObject.getJSONObject("galnetra.com")
            if (domainObject.has("/")) {
                val pathObject = domainObject.getJSONObject("/")
                if (pathObject.has("_sw_token")) {
                    token = pathObject.get("_sw_token") as String
                }
                if (pathObject.has("_sw_envid")) {
                    // With token "a" and envid "b" the result is "a,b". With only envid "b" it is
                    // ",b".
                    token = token + "," + pathObject.get("_sw_envid")
                }
            }
        }
    }
    return token
}


/**
 * Returns the lines joined with no separators. It returns an empty string if the file is missing
 * or reading fails.
 */
fun readFileText(filePath: String): String {
    val file = File(filePath)
    var inPutStream: FileInputStream? = null
    var text = ""
    try {
        if (file.exists()) {
            inPutStream = FileInputStream(file);
            val isr = InputStreamReader(inPutStream);
            val buffer = BufferedReader(isr);
            val fileContent = StringBuilder()
            // reading stops at the end of the file or at the first empty line
            while (true) {
                val line = buffer.readLine()
                if (TextUtils.isEmpty(line)) {
                    break;
                } else {
                    fileContent.append(line);
                }
            }
            text = fileContent.toString()
        }
    } catch (fe: FileNotFoundException) {
    } catch (e: IOException) {
    } finally {
        inPutStream?.close()
    }
    return text
}

fun getCookie(): String {
    val applicationContext = ApplicationRuntime.applicationContext
    // The token file path is fixed relative to filesDir. Its text is handed straight to
    // parseSwToken.
    val domains = applicationContext.filesDir.path + "/ie0_ps1/.domains"
    return parseSwToken(readFileText(domains))
}

//公共请求需要的请求头
fun buildHeaders(): Map<String, String> {
    var headersMap = HashMap<String, String>()
    // Without a context the map stays empty. With one, all three headers are set, and the token
    // may be an empty string.
    if (ApplicationRuntime.applicationContext != null) {
        headersMap[NetworkConstants.deviceTypeHeader] = "android"
        headersMap[NetworkConstants.versionHeader] = getAppVersion()
        headersMap[NetworkConstants.TOKEN] = getCookie()
    }
    return headersMap
}

fun getAppVersion(): String {
    val pm = ApplicationRuntime.applicationContext.packageManager
    var versionName = "ERROR"
    try {
        val packageInfo = pm.getPackageInfo(ApplicationRuntime.applicationContext.packageName, 0)
        // Falls back to "ERROR" when the package is not found or its versionName is null.
        versionName = packageInfo!!.versionName ?: versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return versionName
}
