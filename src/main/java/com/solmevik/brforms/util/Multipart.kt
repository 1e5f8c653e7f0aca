package com.solmevik.brforms.util

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpCookie
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

/**
 * Builds one multipart/form-data POST. The constructor opens the connection and the body stream,
 * so parts are written in call order, and upload() finishes the request once.
 */
internal class Multipart @Throws(IOException::class) constructor(url: URL, jsessionid: String) {
    private val boundary: String
    private val httpConnection: HttpURLConnection
    private val writer: PrintWriter
    private val outputStream: OutputStream

    companion object {
        /**
         * Multipart framing requires CRLF line breaks.
         */
        private val LINE_FEED = "\r\n"
        /**
         * 1 * 1024 * 1024 = 1,048,576 bytes, used both as the chunk size and as the copy buffer.
         */
        private val maxBufferSize = 1*1024*1024
        private val charset = "UTF-8"
    }

    init {
        // creates a unique boundary based on time stamp
        boundary = "===" + System.currentTimeMillis() + "==="

        var cookieManager: CookieManager? = CookieHandler.getDefault() as? CookieManager
        if (cookieManager == null) {
            cookieManager = CookieManager()
            CookieHandler.setDefault(cookieManager)
        }

        val cookie = HttpCookie("jsessionid", jsessionid)
        // pick the cookie domain from the server being addressed
        val domainURL = if (url.toString().startsWith("https://devbox")) {
            cookie.setDomain("devhost.example")
            "https://devbox.devhost.example"
        } else {
            cookie.setDomain("formsvendor.example")
            "https://m.formsvendor.example"
        }

        cookie.setPath("/")
        cookie.setVersion(0)
        cookieManager.cookieStore.add(URI(domainURL), cookie)

        // The connection takes the default cookie handler when it is opened, so it is opened
        // after the handler is set.
        httpConnection = url.openConnection() as HttpURLConnection
        httpConnection.setRequestProperty("Accept-Charset", "UTF-8");
        httpConnection.setRequestProperty("Connection", "Keep-Alive");
        httpConnection.setRequestProperty("Cache-Control", "no-cache");
        httpConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        // Chunked streaming sends the body without buffering it all in memory or knowing a
        // Content-Length first.
        httpConnection.setChunkedStreamingMode(maxBufferSize)
        httpConnection.doInput = true
        httpConnection.doOutput = true
        httpConnection.useCaches = false
        // Getting the output stream connects and commits the request headers, so every
        // setRequestProperty call must come before this line.
        outputStream = httpConnection.outputStream
        // Autoflush only acts on println, so every append below is followed by an explicit flush.
        writer = PrintWriter(OutputStreamWriter(outputStream, charset), true)
    }

    /**
     * Adds a upload file section to the request
     * @param fieldName name attribute in <input type="file" name="..." />
     * @param uploadFile a File to be uploaded
     * @throws IOException
     */
    @Throws(IOException::class)
    fun addFilePart(fieldName: String, uploadFile: File, fileName: String, fileType: String) {
        writer.append("--").append(boundary).append(LINE_FEED)
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
            .append("\"; filename=\"").append(fileName).append("\"")
            .append(LINE_FEED)
        writer.append("Content-Type: $fileType").append(LINE_FEED)
        writer.append(LINE_FEED)
        // The part header must be flushed before raw bytes go straight to outputStream, or the
        // file bytes could land ahead of buffered header text.
        writer.flush()
        val inputStream = uploadFile.inputStream()
        inputStream.use { it.copyTo(outputStream, maxBufferSize) }
        outputStream.flush()
        // The CRLF after the content ends the part before the next boundary line.
        writer.append(LINE_FEED)
        writer.flush()
    }


    /**
     * Adds a form field to the request
     * @param name field name
     * @param value field value
     */
    fun addFormField(name: String, value: String) {
        writer.append("--").append(boundary).append(LINE_FEED)
        writer.append("Content-Disposition: form-data; name=\"").append(name)
            .append("\"")
            .append(LINE_FEED)
        writer.append(LINE_FEED)
        writer.append(value).append(LINE_FEED)
        writer.flush()
    }

    /**
     * Adds a header field to the request.
     * @param name - name of the header field
     * @param value - value of the header field
     */
    fun addHeaderField(name: String, value: String) {
        // This writes into the request body at the current position, not into the
        // HttpURLConnection headers.
        writer.append("$name: $value").append(LINE_FEED)
        writer.flush()
    }

    /**
     * Completes the request and passes the server's response to the listener.
     */
    @Throws(IOException::class)
    fun upload(listener: OnFileUploadedListener?) {
        writer.flush()
        // The boundary followed by "--" closes the multipart body. Closing the writer ends the
        // chunked stream.
        writer.append("--").append(boundary).append("--").append(LINE_FEED)
        writer.close()

        // checks server's status code first
        try {
            val status = httpConnection.responseCode
            // Any status other than 200, including other 2xx codes, is reported as a failure and
            // the body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                listener?.onFileUploadingFailed(status)
                return
            }
            val reader = BufferedReader(InputStreamReader(httpConnection.inputStream))
            var result = reader.use { it.readText() }
            httpConnection.disconnect()

            listener?.onFileUploadingSuccess(result)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            httpConnection.disconnect()
        }
    }

    /**
     * Interface that will be used when posting data to server is done
     */
    interface OnFileUploadedListener {
        fun onFileUploadingSuccess(result: String)
        fun onFileUploadingFailed(responseCode: Int)
    }

    /**
     * Same framing as addFilePart, but with the content taken from memory instead of a File.
     */
    fun addFormField(
        name: String,
        filename: String,
        fileType: String,
        value: ByteArray
    ) {
        writer.append("--").append(boundary).append(LINE_FEED)
        writer.append("Content-Disposition: form-data; name=\"").append(name)
            .append("\"; ")
            .append("filename=\"").append(filename).append("\";")
            .append(LINE_FEED)
        writer.append("Content-Type: $fileType").append(LINE_FEED)
        writer.append(LINE_FEED)
        writer.flush()

        val inputStream = ByteArrayInputStream(value)
        inputStream.copyTo(outputStream, maxBufferSize)
        outputStream.flush()
        inputStream.close()
        writer.append(LINE_FEED)
        writer.flush()
    }
}
