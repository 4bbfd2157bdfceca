/*
 * Holds a fixed catalogue of device error records and answers lookups by numeric code against one
 * list shared by every instance. The records are private constants in the companion object, and
 * loadErrors copies them into errorList. The list stays null until that call runs, so loadErrors
 * has to come before findError or getDetail, which use the list without a null check. Each lookup
 * scans the list in load order and stops at the first record whose errorCode equals the argument.
 * A code with no record yields a blank ErrorReport from findError and "-" from the string getters.
 */
package app.errors

import java.util.ArrayList

/**
 * Instances keep no state of their own. errorCount, getMessageForCode and loadErrors all read or
 * replace the companion's list, so a load through any instance is seen by all instances.
 */
class ErrorCatalog {
    companion object {
        /**
         * Public read, private write, so only code inside ErrorCatalog assigns it, here
         * loadErrors. Null means not loaded yet: getMessage and the instance members treat that
         * like an empty list, while findError and getDetail throw NullPointerException.
         */
        var errorList: ArrayList<ErrorReport>? = null
            private set

        /**
         * Every record is built from the same positional arguments: a number, an upper-case
         * identifier, a description, an integer, a header string and another integer. Apart from
         * ERROR_OK's "N/A", every non-empty header repeats the first number in brackets, for
         * example "PCB Error (0)".
         */
        private val UNCONFIGURED_ERROR  =   ErrorReport(
            0,
            "UNCONFIGURED_ERROR",
            "Value not set up",
            2,
            "PCB Error (0)",
            2
        )
        private val ERROR_OK  =   ErrorReport(
            1,
            "ERROR_OK",
            "Product OK",
            0,
            "N/A",
            3
        )
        private val RANGE_ERROR  =   ErrorReport(
            2,
            "RANGE_ERROR",
            "Analogue value out of range",
            2,
            "PCB Error (2)",
            1
        )
        private val OVERTEMP_CONTROL_ERROR  =   ErrorReport(
            3,
            "OVERTEMP_CONTROL_ERROR",
            "Control thermistor over temp",
            2,
            "Over-temperature Alert (3)",
            0
        )
        private val OPEN_CIRCUIT_ERROR  =   ErrorReport(
            4,
            "OPEN_CIRCUIT_ERROR",
            "Control thermistor not detected",

            5,
            "Thermistor Error (4)",
            5
        )
        /**
         *
        A2D Errors
         *
         */
        private val A2D_ERROR  =   ErrorReport(
            5,
            "A2D_ERROR",
            "Basic analogue error",
            2,
            "PCB Error (5)",
            1
        )
        private val A2D_TIMEOUT  =   ErrorReport(
            6,
            "A2D_TIMEOUT",
            "Analogue timeout",
            2,
            "PCB Error (6)",
            1
        )
        private val OVERTEMP_OUTLET_ERROR  =   ErrorReport(
            7,
            "OVERTEMP_OUTLET_ERROR",
            "Outlet thermistor over temp",
            2,
            "Over-temperature Alert (7)",
            0
        )
        /**
         *
        RAM Errors
         *
         */
        private val RAM_ERROR  =   ErrorReport(
            8,
            "RAM_ERROR",
            "RAM checksum error",
            2,
            "PCB Error (8)",
            2
        )

        /**
         *
        OTHER sensor Errors
         *
         */
        private val OVERTEMP_WARNING_ERROR  =   ErrorReport(
            9,
            "OVERTEMP_WARNING_ERROR",
            "Outlet thermistor close to over temp",
            0,
            "",
            3
        )
        private val OUTLET_TOO_LOW_ERROR  =   ErrorReport(
            10,
            "OUTLET_TOO_LOW_ERROR",
            "Outlet thermistor not detected?",
            0,
            "",
            3
        )
        private val OUTLET_TOO_LOW_WARNING =  ErrorReport(
            11,
            "OUTLET_TOO_LOW_WARNING",
            "Outlet thermistor below 0\u00b0C",

            4,
            "Error code (11)",
            4
        )

        private val OUTLET_OUT_OF_RANGE =  ErrorReport(
            12,
            "OUTLET_OUT_OF_RANGE",
            "Outlet thermistor above ASSE1016 limit 120F / 49\u00b0C (but below over temp limit)",
            0,
            "",
            3
        )

        /**
         *
        EEPROM Errors
         *
         */
        private val EE_ERROR =   ErrorReport(
            16,
            "EE_ERROR",
            "EEPROM error",
            2,
            "PCB Error (16)",
            2
        )

        /**
         * Code 17 is skipped before this record, and the catalogue is sparse elsewhere too (13 to
         * 15, 21 to 31 and more). Any code in such a gap falls through to the blank record or the
         * "-" result.
         */
        private val EE_ERROR_RECOVERED = ErrorReport(
            18,
            "EE_ERROR_RECOVERED",
            "Error in data - has been corrected",

            0,
            "",
            3
        )
        private val EE_ERROR_RETURNED_TO_DEFAULT =  ErrorReport(
            19,
            "EE_ERROR_RETURNED_TO_DEFAULT",
            "Error in data \u2013 unable to correct so restored to default",
            0,
            "",
            3
        )

        private val RTC_ERROR = ErrorReport(
            20,
            "RTC_ERROR",
            "RTC error",
            0,
            "",
            3
        )

        /**
         *
        FLASH Memory Errors
         *
         */
        private val FLASH_ERROR =  ErrorReport(
            32,
            "FLASH_ERROR",
            "Flash memory error",
            0,
            "",
            3
        )

        /**
         *
        RELAY safety Errors
         *
         */
        private val RELAY_WELDED_ERROR = ErrorReport(
            35,
            "RELAY_WELDED_ERROR",
            "Relay welded / short circuit",
            2,
            "PCB Error (35)",
            1
        )

        private val RELAY_OPEN_CCT_ERROR = ErrorReport(
            36,
            "RELAY_OPEN_CCT_ERROR",
            "Relay open circuit",
            2,
            "PCB Error (36)",
            1
        )

        /**
         *
        Algorithm Errors
         *
         */

        private val ALG_FAULT  =   ErrorReport(
            37,
            "ALG_FAULT",
            "Algorithm general",
            2,
            "Software Error (37)",
            1
        )
        private val ALG_COLD_TIMEOUT  =   ErrorReport(
            38,
            "ALG_COLD_TIMEOUT",
            "Algorithm stuck at cold 20mins",
            0,
            "",
            3
        )
        private val ALG_HOT_TIMEOUT  =   ErrorReport(
            39,
            "ALG_HOT_TIMEOUT",
            "Algorithm stuck at hot 20mins",
            0,
            "",
            3
        )
        private val CONTROLLER_FAULT  =   ErrorReport(
            40,
            "CONTROLLER_FAULT",
            "Controller general",
            2,
            "PCB Error (40)",
            1
        )

        private val VALVE_INSTABLITY_WARNING = ErrorReport(
            42,
            "VALVE_INSTABLITY_WARNING",
            "Instability detected",
            0,
            "",
            3
        )


        /**
         *
        Outlet Errors
         *
         */
        private val OUTLET_ERROR = ErrorReport(
            45,
            "OUTLET_ERROR",
            " Outlet general",
            2,
            "Outlet Error (45)",
            2
        )
        private val OUTLET_DETECTION = ErrorReport(
            46,
            "OUTLET_DETECTION",
            "Outlets self-checking in progress",
            0,
            "",
            3
        )

        private val NO_FLOW_ERROR = ErrorReport(
            50,
            "NO_FLOW_ERROR",
            "No flow detected",
            2,
            "Flow Error (50)",
            1
        )

            private val NO_SHUTOFF_ERROR = ErrorReport(
                53,
                "NO_SHUTOFF_ERROR",
                "Flow detected when outlets are off",
                2,
                "Flow Error (53)",
                1
            )

            private val FLOW_IS_ABOVE_RANGE = ErrorReport(
                54,
                "FLOW_IS_ABOVE_RANGE",
                "Flow in excess of normal range",
                2,
                "Flow Error (54)",
                1
            )

        /**
         * The identifier stored in this record is "M_CALLIB", not the property name, and
         * MOTOR_HOMING stores "M_HOMING". Matching on the identifier therefore needs the string
         * value.
         */
        private val MOTOR_CALIBRATION_MISSING =  ErrorReport(
            70,
            "M_CALLIB",
            "Motor calibration values missing",
            0,
            "",
            3
        )
        private val MOTOR_HOMING =  ErrorReport(
            71,
            "M_HOMING",
            "Motor(s) homing in progressl",
            0,
            "",
            3
        )

        private val STACK_ERROR =  ErrorReport(
            80,
            "STACK_ERROR",
            "Stack overrun",
            0,
            "",
            3
        )
        private val SCHEDULE_ERROR =  ErrorReport(
            90,
            "SCHEDULE_ERROR",
            "Incorrect schedule phase",
            2,
            "PCB Error (90)",
            3
        )

        private val HOT_INLET_OPEN_CIRCUIT =  ErrorReport(
            110,
            "HOT_INLET_OPEN_CIRCUIT",
            "Hot inlet thermistor not detected",
            5,
            "Thermistor Error (110)",
            5
        )
        private val HOT_INLET_TOO_LOW =  ErrorReport(
            111,
            "HOT_INLET_TOO_LOW",
            "Hot inlet thermistor below 0\u00b0C",
            4,
            "Error code (111)",
            4
        )

        /**
         * Only this record passes a seventh argument, a longer explanation for the user. All other
         * records take whatever ErrorReport supplies when that argument is omitted.
         */
        private val HOT_INLET_TOO_HIGH =  ErrorReport(
            112,
            "HOT_INLET_TOO_HIGH",
            "Hot inlet thermistor above 85\u00b0C",
            3,
            "Overtemperature alert (112)",
            4,
            "We have detected your hot inlet temperature is above 85\u00b0C. This could result in permanent damage to your product. Please check the installation guide for more details or visit our support section for further assistance"
        )

        private val COLD_INLET_OPEN_CIRCUIT =  ErrorReport(
            115,
            "COLD_INLET_OPEN_CIRCUIT",
            "Cold inlet thermistor not detected",
            0,
            "",
            3
        )

        private val COLD_INLET_TOO_LOW =  ErrorReport(
            116,
            "COLD_INLET_TOO_LOW",
            "Cold inlet thermistor below 0\u00b0C",

            0,
            "",
            3
        )


        private val COLD_INLET_TOO_HIGH =  ErrorReport(
            117,
            "COLD_INLET_TOO_HIGH",
            "Cold inlet thermistor above 85\u00b0C",
            0,
            "",
            3
        )

        /**
         * Find the error by code, or an empty record if none matches.
         */
        fun findError(error: Int): ErrorReport {
            // Starts from a blank ErrorReport, so a code with no match returns that blank record
            // rather than null. Callers must tell it apart from a real record by its contents.
            var result = ErrorReport()
            // The !! throws NullPointerException if loadErrors has never run, unlike getMessage,
            // which checks for null first.
            for (errorData in errorList!!) {
                if (errorData.errorCode == error) {
                    result = errorData
                    // Stopping at the first match means that if two records ever share a code, the
                    // one added earlier in loadErrors wins.
                    break
                }
            }
            return result
        }


        /**
         * Get the message that corresponds to the error code.
         */
        fun getMessage(error: Int): String {
            // With no list loaded this returns "-" rather than throwing, so it can be called
            // before loadErrors.
            if (errorList != null) {
                for (errorData in errorList!!) {
                    if (errorData.errorCode == error) {
                        // Because of the !!, a matching record with a null description throws
                        // instead of falling back to "-".
                        return errorData.description!!
                    }
                }
            }
            return "-"
        }

        /**
         * Get the error header that corresponds to the error code.
         */
        fun getDetail(error: Int): String {
            // There is no null check here, so calling this before loadErrors throws.
            for (errorData in errorList!!) {
                if (errorData.errorCode == error) {
                    // The header is returned as stored, so a matching record with an empty header
                    // yields "". The "-" result appears only when no code matches.
                    return errorData.errorHeader!!
                }
            }
            return "-"
        }
    }

    /**
     * Reports 0 both when the list was never loaded and when it is empty. After loadErrors it is
     * the 40 records added there.
     */
    val errorCount: Int
    get() = if ((errorList == null) || (errorList!!.size == 0)) {
        0
    } else {
        errorList!!.size
    }

    /**
     * Instance counterpart of getMessage, with the same first-match scan and "-" fallback. The
     * extra size check only skips the loop when the list is empty.
     */
    fun getMessageForCode(error: Int): String {
        if ((errorList != null) && (errorList!!.size != 0)) {
            for (errorData in errorList!!) {
                if (errorData.errorCode == error) {
                    return errorData.description!!
                }
            }
        }
        return "-"
    }


    /**
     * Load up the error objects defined in the companion object.
     */
    fun loadErrors() {
        // Each call builds a new list that replaces the earlier one, so calling loadErrors twice
        // does not duplicate records.
        errorList = ArrayList()

        // add all error records
        errorList!!.add(UNCONFIGURED_ERROR)
        errorList!!.add(ERROR_OK)
        errorList!!.add(RANGE_ERROR)
        errorList!!.add(OVERTEMP_CONTROL_ERROR)
        errorList!!.add(OPEN_CIRCUIT_ERROR)
        errorList!!.add(A2D_ERROR)
        errorList!!.add(A2D_TIMEOUT)
        errorList!!.add(OVERTEMP_OUTLET_ERROR)
        errorList!!.add(RAM_ERROR)
        errorList!!.add(OVERTEMP_WARNING_ERROR)
        errorList!!.add(OUTLET_TOO_LOW_ERROR)
        errorList!!.add(OUTLET_TOO_LOW_WARNING)
        errorList!!.add(OUTLET_OUT_OF_RANGE)
        errorList!!.add(EE_ERROR)
        errorList!!.add(EE_ERROR_RECOVERED)
        errorList!!.add(EE_ERROR_RETURNED_TO_DEFAULT)
        errorList!!.add(RTC_ERROR)
        errorList!!.add(FLASH_ERROR)
        errorList!!.add(RELAY_WELDED_ERROR)
        errorList!!.add(RELAY_OPEN_CCT_ERROR)
        errorList!!.add(ALG_FAULT)
        errorList!!.add(ALG_COLD_TIMEOUT)
        errorList!!.add(ALG_HOT_TIMEOUT)
        errorList!!.add(CONTROLLER_FAULT)
        errorList!!.add(VALVE_INSTABLITY_WARNING)
        errorList!!.add(OUTLET_ERROR)
        errorList!!.add(OUTLET_DETECTION)
        errorList!!.add(NO_FLOW_ERROR)
        errorList!!.add(NO_SHUTOFF_ERROR)
        errorList!!.add(FLOW_IS_ABOVE_RANGE)
        errorList!!.add(MOTOR_CALIBRATION_MISSING)
        errorList!!.add(MOTOR_HOMING)
        errorList!!.add(STACK_ERROR)
        errorList!!.add(SCHEDULE_ERROR)

        // The inlet thermistor records, codes 110 to 117, go last. The scan does not depend on any
        // ordering by code.
        errorList!!.add(HOT_INLET_OPEN_CIRCUIT)
        errorList!!.add(HOT_INLET_TOO_LOW)
        errorList!!.add(HOT_INLET_TOO_HIGH)

        errorList!!.add(COLD_INLET_OPEN_CIRCUIT)
        errorList!!.add(COLD_INLET_TOO_LOW)
        errorList!!.add(COLD_INLET_TOO_HIGH)

    }
}
