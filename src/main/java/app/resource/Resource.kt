package app.resource

class Resource<out T> (val status: Status, val data: T?, val message: String?) {
    companion object {
        /**
         * Always SUCCESS with a null message; the data itself may be null.
         */
        fun <T> success(data:T?): Resource<T> {
            return Resource(Status.SUCCESS, data, null)
        }

        /**
         * The same as [success]; callers reach it directly or through [factory].
         */
        fun <T> create(data: T?): Resource<T> = success(data)

        val factory get() = this
    }
}
