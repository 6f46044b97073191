// Stand-in for the support library's Fragment: empty, only because Glide 3's Glide.with overloads name it.
package android.support.v4.app;

public class Fragment {
}
