// Stand-in for the data-binding compiler's generated android.databinding.DataBindingComponent.
// The app's binding adapters (DataBindingUserUtil and the like) are all static, so the generated
// interface has no getters; bindings receive it and hand it on to included bindings.
package android.databinding;

public interface DataBindingComponent {
}
