// Stand-in for the support library's FragmentManager: Glide 3.7.0 names it; never reached by the app.
package android.support.v4.app;

public abstract class FragmentManager {
}
