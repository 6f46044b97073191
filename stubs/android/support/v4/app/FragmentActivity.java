// Stand-in for the support library's FragmentActivity: empty, only because Glide 3's Glide.with overloads name it.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
