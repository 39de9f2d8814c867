package androidx.databinding;

/**
 * The application's binding component. No binding adapter here is an instance method, so it
 * declares no getters.
 */
public interface DataBindingComponent {
}
