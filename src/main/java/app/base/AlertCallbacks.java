package app.base;

/**
 * The methods of DialogHelper.AlertListener. Declared in Java so that Kotlin listeners may take
 * the text as String or as String?; the callers do both.
 */
public interface AlertCallbacks {
    void onPositive(String text);

    void onNegative(String text);
}
