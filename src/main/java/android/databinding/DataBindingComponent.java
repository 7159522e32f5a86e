package android.databinding;

/**
 * The interface the data-binding compiler generates to hold the app's binding adapters. The app
 * declares none, so it has no members.
 */
public interface DataBindingComponent {
}
