// Stand-in for the support library's Fragment: Glide 3.7.0 names it; the app uses androidx, so it is never instantiated.
package android.support.v4.app;

public class Fragment {
}
