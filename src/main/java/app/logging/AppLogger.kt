/*
 * A process-wide singleton logger keeps its tag, maximum level and enabled flag, which are set
 * through init or the individual setters. Each public call maps to a numeric level (error 1, warn
 * 2, verbose 3) and goes through print. print writes only when the debug constant is true and the
 * level is within maxLevel.
 */
package app.logging

import android.util.Log

object AppLogger {
    private var tag: String? = null
    private val debug = false
    private var maxLevel: Int = 4
    private var enabled: Boolean = false

    /** Call forms used by callers: AppLogger.instance / AppLogger.getInstance(). */
    @JvmField
    val instance: AppLogger = this

    @JvmStatic
    fun getInstance(): AppLogger = this

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setMaxLevel(maxLevel: Int) {
        this.maxLevel = maxLevel
    }

    fun init(tag: String?, logDirectory: String, maxLevel: Int, enabled: Boolean) {
        setTag(tag)
        setLogDirectory(logDirectory)
        setMaxLevel(maxLevel)
        setEnabled(enabled)
    }

    fun setLogDirectory(logDirectory: String) {
        // The path is built but not used any further.
        "/" + logDirectory
    }

    fun setTag(tag: String?) {
        this.tag = tag
    }

    fun verbose(message: String?) {
        if (debug) {
            print(message, 3)
        }
    }

    fun error(message: String?) {
        if (debug) {
            print(message, 1)
        }
    }

    /**
     * debug and i are aliases that log at verbose level 3, and writeWarn does the same for warn.
     */
    fun debug(message: String?) = verbose(message)

    fun i(message: String?) = verbose(message)

    fun writeWarn(message: String?) = warn(message)

    fun warn(message: String?) {
        if (debug) {
            print(message, 2)
        }
    }

    private fun print(message: String?, level: Int) {
        if (!debug) {
            return
        }

        // Lower numbers are more severe. With maxLevel 2, warn (2) is written but verbose (3) is
        // dropped. Every level goes to Log.v with the stored tag.
        if (level <= maxLevel) {
            Log.v(tag, message.toString())
        }
    }
}

/**
 * Logger names the same object, so both names share one state.
 */
typealias Logger = AppLogger
