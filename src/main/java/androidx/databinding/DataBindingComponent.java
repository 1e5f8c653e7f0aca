package androidx.databinding;

/**
 * The component interface that the data-binding compiler generates for the app. No binding
 * adapter of the app needs an instance, so it declares nothing.
 */
public interface DataBindingComponent {
}
