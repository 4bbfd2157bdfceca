package app.base;

/**
 * The methods of DialogHelper.CheckListener, declared in Java for the same reason as
 * AlertCallbacks: Kotlin listeners take String? and Boolean? here.
 */
public interface CheckCallbacks {
    void onYes(String text);

    void onNo(String text);

    void onCheckChanged(Boolean checked);
}
