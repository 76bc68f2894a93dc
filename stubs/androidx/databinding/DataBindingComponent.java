// Stands in for the class the Android Gradle plugin's data-binding compiler generates per app
// (androidx.databinding.DataBindingComponent); the databinding-runtime AAR does not contain it.
// The app declares no @BindingAdapter instance methods, so the component has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
