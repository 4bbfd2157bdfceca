/*
 * Handles app-private file work: resolving the files directory and the image directories, checking
 * for and reading text files, appending text, and saving bitmaps. The image directories come from
 * ContextWrapper.getDir on ApplicationController.context and are created if absent. Product images
 * go into one of four directories, chosen by product family and demonstration mode. The write
 * helpers catch and log or print their errors, while readFile lets I/O exceptions reach the
 * caller.
 */
package app.analytics2

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import app.logging.AppLogger
import app.product.OutletCommands
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.PrintWriter

object FileStorage {

    /**
     * Appends "\n" after every line, so the line endings are normalised and non-empty output
     * always ends with a newline. For example, "a\r\nb" becomes "a\nb\n".
     */
    @Throws(IOException::class)
    private fun readStream(inputStream: InputStream): String {
        val reader = BufferedReader(InputStreamReader(inputStream))
        val sb = StringBuilder()
        var line: String?
        while (reader.readLine().also { line = it } != null) {
            sb.append(line)
            sb.append("\n")
        }
        reader.close()
        return sb.toString()
    }

    /**
     * Returns null when the context or its files directory is null.
     */
    fun getFilesPath(context: Context?): String? {
        return if(context == null || context.filesDir == null) null else context.filesDir.absolutePath
    }

    fun getPresetImageDir(): String {
        val cw = ContextWrapper(ApplicationController.context)
        val directory = cw
            .getDir("platinumPresetImageDir", Context.MODE_PRIVATE)
        // getDir normally creates the directory already. This check creates it if it is still
        // absent.
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return directory.absolutePath
    }

    fun getProductImageDir(product: ValveDevice): String {
        val cw = ContextWrapper(ApplicationController.context)
        // With family value 1, demonstration mode "FALSE" selects presetLegacyImageDir and any
        // other mode selects presetLegacyDemoImageDir. Other family values select
        // presetGCSImageDir or presetGCSDemoImageDir in the same way. A null familyInfo throws.
        val dir = cw.getDir(if(product.familyInfo!!.familyValue == 1) (if(OutletCommands.getDemonstrationMode() == "FALSE") "presetLegacyImageDir" else "presetLegacyDemoImageDir") else (if(OutletCommands.getDemonstrationMode() == "FALSE") "presetGCSImageDir" else "presetGCSDemoImageDir"), Context.MODE_PRIVATE)
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }

    fun fileExists(path: String?): Boolean {
        // java.io.File throws NullPointerException for a null path.
        val file = File(path)
        return file.exists()
    }

    fun readFile(filePath: String?): String {
        val file = File(filePath)
        // A missing or unreadable file throws here, and the exception reaches the caller.
        val inputStream = FileInputStream(file)
        val output = readStream(inputStream)
        inputStream.close()
        return output
    }
    fun saveProductImage(bitmapImage: Bitmap, product: ValveDevice, presetIndex: Int) {
        val directoryPath = getProductImageDir(product)
        // The name comes from the host address and the preset index. Saving the same product and
        // index again overwrites the earlier file, because FileOutputStream truncates by default.
        val fileName = "preset_${product.getHostAddress()}_${presetIndex}.jpg"
        val myPath = File(directoryPath, fileName)
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(myPath)
            // Bitmap.compress ignores the quality argument for lossless PNG.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // Closing in finally releases the stream even when compress throws.
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Same flow as saveProductImage, but it writes into the preset directory under the name the
     * caller gives.
     */
    fun saveImage(bitmapImage: Bitmap, fileName: String) {
        val directoryPath = getPresetImageDir()
        val myPath = File(directoryPath, fileName)
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(myPath)
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun writeText(text: String?, dirPath: String?, fileName: String?) {
        try {
            val dir = File(dirPath)
            dir.mkdirs()
            val file = File(dir, fileName)
            // FileWriter opened with append=true adds the text after any existing content. use
            // closes the writer even when an exception is thrown.
            PrintWriter(BufferedWriter(FileWriter(file, true), 8192)).use { pw ->
                pw.print(text)
                file.absolutePath
                pw.flush()
            }
        } catch (e: Exception) {
            // Failures are only logged, so callers cannot tell whether the text was written.
            AppLogger.instance.error(e.message)
        }
    }
}
