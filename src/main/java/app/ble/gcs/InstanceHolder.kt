/*
 * Lazily creates one shared InstanceHolder on the first getInstance call and returns that same
 * object on every later call.
 */
package app.ble.gcs

class InstanceHolder {

    companion object {
        private var instance: InstanceHolder? = null

        private var id = -1
        private var readPosition = -1


        fun getInstance(): InstanceHolder? {
            if (instance == null) {
                instance = InstanceHolder()
            }
            return instance
        }
    }

}
