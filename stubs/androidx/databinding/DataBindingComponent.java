/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served here):
 * the component interface the generated code passes around; the app declares no binding adapters
 * that need one, so it is empty.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
