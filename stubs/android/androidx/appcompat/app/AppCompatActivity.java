// Stand-in for androidx.appcompat's AppCompatActivity (an AAR that Maven can't put on a class path):
// the callers use only the platform Activity API.
package androidx.appcompat.app;

public class AppCompatActivity extends android.app.Activity {
}
