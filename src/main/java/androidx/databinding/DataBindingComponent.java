package androidx.databinding;

/**
 * The component that binding adapters with instance methods would be read from. The app declares
 * none, so it has no members (the data-binding compiler writes this interface into each app).
 */
public interface DataBindingComponent {
}
